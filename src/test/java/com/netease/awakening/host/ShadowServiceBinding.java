package com.netease.awakening.host;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.Map;
import java.util.WeakHashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host binds the app's own services as Android does: the first bind creates the service and
 * hands its onBind binder to the connection (the media browser of MusicPlayerManager needs one).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowServiceBinding extends ShadowContextImpl {
    private static final Map<Application, Map<ComponentName, IBinder>> bound = new WeakHashMap<>();

    @Implementation
    @Override
    protected boolean bindService(Intent service, ServiceConnection conn, int flags) {
        provide(service);
        return super.bindService(service, conn, flags);
    }

    private static void provide(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (app == null || component == null || !component.getPackageName().equals(app.getPackageName())) {
            return;
        }
        Map<ComponentName, IBinder> binders = bound.computeIfAbsent(app, a -> new WeakHashMap<>());
        if (binders.containsKey(component)) {
            return;
        }
        try {
            Service service = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent)
                    .create().get();
            IBinder binder = service.onBind(intent);
            binders.put(component, binder);
            shadowOf(app).setComponentNameAndServiceForBindService(component, binder);
        } catch (ClassNotFoundException e) {
            // not a class of this build: bound as the host does by default
        }
    }
}
