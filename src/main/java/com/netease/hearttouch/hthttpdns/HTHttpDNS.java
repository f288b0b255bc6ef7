/*
 * Keeps a DNS cache per network key, filled from an HTTP DNS service. getIpList and getRecord
 * answer synchronously from memory, loading the stored cache on first use. getIpList also marks
 * the domain as pending and schedules a background refresh unless its record is fresh. A refresh
 * sends the pending hosts plus every domain cached for the current network in one query. It merges
 * the reply into dnsCache and an ip-to-records index, then writes an encrypted snapshot to
 * preferences. The refreshing flag allows only one refresh task to be submitted until the running
 * one finishes. init must be called before getInstance.
 */
package com.netease.hearttouch.hthttpdns;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netease.hearttouch.hthttpdns.network.DnsRequest;
import com.netease.hearttouch.hthttpdns.network.ServerException;
import com.netease.hearttouch.hthttpdns.model.CacheStatus;
import com.netease.hearttouch.hthttpdns.model.DnsRecord;
import com.netease.hearttouch.hthttpdns.model.EncryptionMode;
import com.netease.hearttouch.hthttpdns.model.QueryErrorType;
import com.netease.hearttouch.hthttpdns.utils.CarrierProvider;
import com.netease.hearttouch.hthttpdns.utils.CryptoUtils;
import com.netease.hearttouch.hthttpdns.utils.DomainValidator;
import com.netease.hearttouch.hthttpdns.utils.DnsServerSelector;
import com.netease.hearttouch.hthttpdns.utils.ErrorListener;
import com.netease.hearttouch.hthttpdns.utils.JsonUtils;
import com.netease.hearttouch.hthttpdns.utils.NetworkKeys;
import com.netease.hearttouch.hthttpdns.utils.NetworkMonitor;
import com.netease.hearttouch.hthttpdns.utils.PreferenceStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * httpdns 相关参数配置
 */
public class HTHttpDNS {
    private static final String TAG = HTHttpDNS.class.getSimpleName();

    /**
     * Set only by init. getInstance throws while it is null, and the constructor hands it to
     * PreferenceStorage.init, so init has to come first.
     */
    private static Context appContext = null;
    /**
     * Read by getCacheMode for every query and checked by checkAesConfig; in AES mode appId,
     * secretKey and secretIv must all be non-empty.
     */
    private static EncryptionMode cacheMode = EncryptionMode.NONE;
    /**
     * volatile so that the double-checked creation in getInstance publishes an object whose
     * components are already set.
     */
    private static volatile HTHttpDNS instance = null;

    /** 自定义线程池 */
    private ExecutorService executor = Executors.newFixedThreadPool(3);

    /** allow use HttpDns cache when expired, default not */
    private boolean allowExpired = false;
    /** active网络缓存是否已经加载 */
    private boolean cacheLoaded = false;
    /** 网络类型和dns缓存的映射关系 */
    private Map<String, Map<String, DnsRecord>> dnsCache = new HashMap<String, Map<String, DnsRecord>>();
    /** 网络类型和ip与dns记录映射索引 */
    private Map<String, Map<String, List<DnsRecord>>> ipCache = new HashMap<String, Map<String, List<DnsRecord>>>();
    /** 待解析域名集合，内存级 */
    private Set<String> pendingHosts = new HashSet<String>();
    /** 是否已经在刷新缓存，防止重复发起请求 */
    private boolean refreshing = false;
    /** 上次查询未成功的时间 */
    private long lastRefreshTime = 0;
    /** 查询结果监听器 */
    private CacheUpdateListener cacheListener;
    /** aes配置参数，一次性指定或者如果mode为none时不需要设置 */
    private String appId;
    /**
     * With appId and secretIv, set only through setAesParams; when cacheMode is AES, an empty
     * value makes checkAesConfig throw at the start of each query.
     */
    private String secretKey;
    private String secretIv;
    /** 运营商信息提供者 */
    private CarrierProvider carrierProvider;
    /** 异常回调listener */
    private ErrorListener errorListener;
    /** 网络监听器 */
    private NetworkMonitor networkMonitor;
    /** 上次解析用的网络类型 */
    private String lastQueryNetwork;

    /**
     * 缓存更新通知接口
     */
    public interface CacheUpdateListener {
        /**
         * 通知缓存结果
         * 
         * @param requestId HttpDns请求id
         * @param ips 请求的dns结果
         */
        void onCacheUpdated(String requestId, Map<String, List<String>> ips);
    }

    /**
     * 基于SIM卡的运营商提供者
     */
    private class SimCarrierProvider implements CarrierProvider {
        /**
         * Reads the SIM operator code and maps a fixed set of codes to the carrier labels below.
         * Any other code is returned unchanged. A missing TelephonyManager or a null code gives an
         * empty string.
         */
        @Override
        public String getCarrierName() {
            TelephonyManager mTelephonyManager =
                    (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            String sim = "";
            if (mTelephonyManager != null) {
                sim = mTelephonyManager.getSimOperator();
                if (sim == null) {
                    sim = "";
                } else if (sim.equals("46000") || sim.equals("46002") || sim.equals("46007")) {
                    sim = "mobile";
                } else if (sim.equals("46001")) {
                    sim = "unicom";
                } else if (sim.equals("46003")) {
                    sim = "telecom";
                }
            }

            return sim;
        }
    }

    /**
     * 刷新缓存任务线程
     */
    private class RefreshTask implements Runnable {
        @Override
        public void run() {
            // Clearing refreshing in finally, even when resolution throws, lets the next
            // scheduleRefresh submit a new task; without it no refresh would ever be scheduled
            // again.
            try {
                resolvePendingHosts();
            } finally {
                // Locks the outer instance because scheduleRefresh tests and sets the same flag
                // under that lock.
                synchronized (HTHttpDNS.this) {
                    refreshing = false;
                }
            }
        }
    }

    /**
     * Only getInstance calls this, after init has set appContext, which PreferenceStorage needs.
     */
    private HTHttpDNS() {
        PreferenceStorage.init(appContext);
    }

    /**
     * 初始化内部组件
     */
    private void initComponents() {
        // The SIM-based provider is only the default; setCarrierProvider can replace it at any
        // time afterwards.
        carrierProvider = new SimCarrierProvider();
        networkMonitor = new NetworkMonitor();
        networkMonitor.register(appContext);
    }

    /**
     * 初始化HttpDns参数，需要在使用之前调用，建议在应用启动的时候调用
     * 
     * @param context 应用的 {@link Context}
     * @param mode 缓存加密模式
     */
    public static void init(Context context, EncryptionMode mode) {
        // A null context keeps any earlier appContext, but the mode is overwritten on every call,
        // null included.
        if (context != null) {
            appContext = context.getApplicationContext();
        }

        cacheMode = mode;
    }

    /**
     * 获取 {@link HTHttpDNS} 实例
     * 
     * @return {@link HTHttpDNS} 实例
     */
    public static HTHttpDNS getInstance() {
        if (appContext == null) {
            throw new RuntimeException("must init the HTHttpDNS before use...");
        }

        // Double-checked locking. initComponents runs before the volatile field is assigned, so a
        // thread that sees a non-null instance also sees its provider and network monitor.
        if (instance == null) {
            synchronized (HTHttpDNS.class) {
                if (instance == null) {
                    HTHttpDNS created = new HTHttpDNS();
                    created.initComponents();
                    instance = created;
                }
            }
        }

        return instance;
    }

    /**
     * 启用aes模式时必须设置此参数
     * 
     * @param id appId
     * @param key AES key
     * @param iv AES iv
     */
    public void setAesParams(String id, String key, String iv) {
        this.appId = id;
        this.secretKey = key;
        this.secretIv = iv;
    }

    /**
     * 配置Log tag
     * 
     * @param tag Log tag
     */
    public void setLogTag(String tag) {
        DnsServerSelector.setLogTag(tag);
    }

    /**
     * 运营商信息提供者
     * 
     * @param cp 运营商信息提供者
     */
    public void setCarrierProvider(CarrierProvider cp) {
        this.carrierProvider = cp;
    }

    /**
     * 返回 domain 的缓存状态
     * 
     * @param domain 指定域名
     * @return {@link CacheStatus#CACHED} : 有缓存<br />
     *         {@link CacheStatus#EXPIRED} : 缓存过期<br />
     *         {@link CacheStatus#NOCACHE} : 无缓存<br />
     */
    public CacheStatus getCacheStatus(String domain) {
        // EXPIRING records report CACHED here because getIpList still returns their IPs; a missing
        // record or an unrecognised status stays NOCACHE.
        CacheStatus status = CacheStatus.NOCACHE;
        DnsRecord record = getRecord(domain);
        if (record != null) {
            switch (record.getCacheStatus()) {
                case CACHED:
                case EXPIRING:
                    status = CacheStatus.CACHED;
                    break;
                case EXPIRED:
                    status = CacheStatus.EXPIRED;
                    break;
                default:
                    break;
            }
        }

        return status;
    }

    /**
     * 预加载，保存需要缓存的域名到内存
     * 
     * @param domains 需要解析的域名列表
     */
    public void preResolve(List<String> domains) {
        // Null or invalid domains are dropped. If none remain, nothing is queued and no refresh is
        // scheduled.
        List<String> validDomains = new ArrayList<String>();
        if (domains != null && !domains.isEmpty()) {
            for (String domain : domains) {
                if (isValidHost(domain)) {
                    validDomains.add(domain);
                }
            }
        }

        if (validDomains.size() > 0) {
            addPendingHosts(validDomains);
            scheduleRefresh();
        }
    }

    /**
     * 同步操作，返回此domain缓存ip
     * 
     * @param domain 指定域名
     * @return {@link CacheStatus#NOCACHE} : null<br />
     *         {@link CacheStatus#CACHED} : 尝试返回ip<br />
     *         {@link CacheStatus#EXPIRED} : 如果allowExpired == false 直接返回null；allowExpired == true返回过期ip
     */
    public List<String> getIpList(String domain) {
        // Never waits for a query. It returns what memory holds now, and schedules a refresh for
        // NOCACHE, EXPIRING and EXPIRED, so the first call for an unseen domain returns null.
        // Later calls get the IPs once a refresh has stored them.
        List<String> ips = null;
        if (isValidHost(domain)) {
            // Registering first means the refresh scheduled just below already includes this
            // domain.
            addPendingHost(domain); // 加入刷新列表
            DnsRecord dnsRecord = getRecord(domain);

            // 如果立即刷新或者缓存过期则发起异步请求
            CacheStatus cStatus = null == dnsRecord ? CacheStatus.NOCACHE : dnsRecord.getCacheStatus();
            switch (cStatus) {
                case NOCACHE:
                    scheduleRefresh();
                    break;
                case EXPIRING:
                    ips = dnsRecord.getResolvedIps();
                    scheduleRefresh();
                    break;
                case EXPIRED:
                    // Expired IPs are returned only when allowExpired is true; otherwise the
                    // caller gets null until the refresh lands.
                    ips = allowExpired ? dnsRecord.getResolvedIps() : null;
                    scheduleRefresh();
                    break;
                case CACHED:
                    ips = dnsRecord.getResolvedIps();
                    break;
                default:
                    break;
            }
        }

        return ips;
    }

    /**
     * 判断是否是有效的域名
     * 
     * @param host 指定域名
     * 
     * @return true: 域名有效 false: 域名无效
     */
    private boolean isValidHost(String host) {
        // A null host is rejected before DomainValidator is consulted.
        return host != null ? DomainValidator.getInstance().isValid(host) : false;
    }

    /**
     * 保存域名到刷新列表，只有保存在列表中的域名才有机会刷新到缓存
     * 
     * @param host 指定域名
     */
    private void addPendingHost(String host) {
        // Validated again so that every entry in pendingHosts passes DomainValidator whichever
        // path added it; the set silently ignores duplicates.
        if (isValidHost(host)) {
            synchronized (this) {
                pendingHosts.add(host);
            }
        }
    }

    /**
     * 保存域名到刷新列表，只有保存在列表中的域名才有机会刷新到缓存
     * 
     * @param domains 域名列表
     */
    private void addPendingHosts(List<String> domains) {
        if (domains != null && !domains.isEmpty()) {
            for (String domain : domains) {
                addPendingHost(domain);
            }
        }
    }

    /**
     * 手工刷新，强制刷新到缓存
     */
    public void refresh() {
        // Takes the same path as automatic refreshes. It is dropped while a refresh is already
        // running and still obeys the five-minute back-off after a failed query.
        scheduleRefresh();
    }

    /**
     * 刷新缓存
     */
    private void resolvePendingHosts() {
        // Read once, so the re-queued cache keys and the back-off check below refer to the same
        // network.
        String nwtype = NetworkKeys.getNetworkKey();
        synchronized (this) {
            if (!cacheLoaded) {
                loadCache();
                cacheLoaded = true;
            }

            // 将当前网络类型下的缓存里的域名丢进待解析队列
            if (dnsCache.containsKey(nwtype)) {
                Map<String, DnsRecord> maps = dnsCache.get(nwtype);
                // 所有缓存，不管过期与否都丢进去更新
                addPendingHosts(new ArrayList<String>(maps.keySet()));
            }

            if (pendingHosts.isEmpty()) {
                return;
            }
        }

        // An empty network key skips the query. With an unchanged key, a query is retried only 300
        // * 1000 ms after lastRefreshTime: a failure at 1,000,000 ms blocks retries until
        // 1,300,000 ms. A new key, or no earlier failure, queries at once.
        if (!TextUtils.equals(nwtype, "")) {
            // 网络未变化时，上次查询未成功后5分钟内不再重复请求
            if (lastQueryNetwork == null || !lastQueryNetwork.equals(nwtype)
                    || System.currentTimeMillis() >= this.lastRefreshTime + 300 * 1000) {
                Set<String> collections;
                synchronized (this) {
                    // The query runs on a copy, so other threads can keep adding to pendingHosts
                    // under the lock while the network call runs without it. Nothing here removes
                    // hosts from pendingHosts, so they stay queued for later refreshes.
                    collections = new HashSet<String>(pendingHosts);
                }
                queryHosts(collections);
            }
        }
    }

    /**
     * Classifies a query failure for errorListener. IOException is a network error,
     * ServerException and JSONException are both server errors, and anything else is unknown.
     */
    private QueryErrorType toErrorType(Exception e) {
        if (e instanceof IOException) {
            return QueryErrorType.NDQueryIPErrorNetwork;
        } else if (e instanceof ServerException) {
            return QueryErrorType.NDQueryIPErrorServerError;
        } else if (e instanceof JSONException) {
            return QueryErrorType.NDQueryIPErrorServerError;
        } else {
            return QueryErrorType.NDQueryIPErrorUnknown;
        }
    }

    /**
     * 批量查询域名
     * 
     * @param domains 域名列表
     */
    private void queryHosts(Set<String> domains) {
        // Runs outside the try. Its RuntimeException leaves queryHosts and the refresh task, whose
        // finally still clears refreshing, and the back-off time is not updated.
        checkAesConfig();

        String hosts = JsonUtils.hostsToJson(domains);
        // 使用 UUID 创建请求标识
        String requestId = UUID.randomUUID().toString().toUpperCase();

        // An empty host list in JSON form sends nothing and leaves the back-off state untouched.
        if (!TextUtils.isEmpty(hosts)) {
            try {
                String server = DnsServerSelector.getServer();
                String response = DnsRequest.query(hosts, server, getCacheMode(), requestId);

                // An empty response starts the back-off like a failure, but does not switch
                // servers or call errorListener.
                if (!TextUtils.isEmpty(response)) {
                    handleResponse(server, response, requestId);
                } else {
                    lastRefreshTime = System.currentTimeMillis();
                    lastQueryNetwork = NetworkKeys.getNetworkKey();
                }
            } catch (Exception e) {
                // Any exception, including a JSON error thrown from handleResponse, is reported if
                // a listener is set. It then starts the five-minute back-off for this network and
                // moves DnsServerSelector to another server for the next query.
                if (errorListener != null) {
                    QueryErrorType errorType = toErrorType(e);
                    errorListener.onError(requestId, domains, errorType, e);
                }
                lastRefreshTime = System.currentTimeMillis();
                lastQueryNetwork = NetworkKeys.getNetworkKey();
                DnsServerSelector.switchServer();
            }
        }
    }

    private void checkAesConfig() {
        if (cacheMode.equals(EncryptionMode.AES)
                && (TextUtils.isEmpty(appId) || TextUtils.isEmpty(secretKey)
                        || TextUtils.isEmpty(secretIv))) {
            throw new RuntimeException("must init the AES before use...");
        }
    }

    /**
     * 处理服务器返回数据
     * 
     * @param server HTTPDNS服务器地址
     * @param result 查询请求返回数据，json字符串
     * @param requestId HttpDns请求id
     * @throws JSONException json异常
     */
    public void handleResponse(String server, String result, String requestId)
            throws JSONException {
        // The key is read when the response is handled, so results are filed under the network
        // current at that moment, which may differ from the one at query time.
        String nwtype = NetworkKeys.getNetworkKey();

        if (!TextUtils.isEmpty(result)) {
            JSONObject robj = new JSONObject(result);
            // getJSONArray throws when "dns" is missing, and queryHosts reports that as a server
            // error. An empty array returns without touching the cache, the listener or storage.
            JSONArray dns = robj.getJSONArray("dns");

            if (dns.length() == 0) {
                return;
            }

            // Records that fromJson returns as null are skipped. A later entry for the same domain
            // replaces an earlier one.
            Map<String, DnsRecord> amap = new HashMap<String, DnsRecord>();
            for (int i = 0; i < dns.length(); i++) {
                DnsRecord record = DnsRecord.fromJson(dns.getJSONObject(i));
                if (record != null) {
                    record.setServer(server);
                    amap.put(record.getDomain(), record);
                }
            }

            String cacheData = null;
            synchronized (this) {
                if (!cacheLoaded) {
                    loadCache();
                    cacheLoaded = true;
                }

                // 将原缓存重的域名缓存带入，避免只返回部分域名缓存时数据丢失
                if (dnsCache.containsKey(nwtype)) {
                    Map<String, DnsRecord> device = dnsCache.get(nwtype);
                    // 用新的解析结果覆盖原缓存中的记录
                    for (String domain : amap.keySet()) {
                        device.put(domain, amap.get(domain));
                    }
                    // After this, amap is the existing per-network map, so the listener below
                    // receives every domain cached for this network, not only those in this
                    // response.
                    amap = device;
                }

                dnsCache.put(nwtype, amap);
                // 建立ip缓存，用与收敛
                Map<String, List<DnsRecord>> ipMap = buildIpIndex(amap);
                if (ipCache == null) {
                    ipCache = new HashMap<String, Map<String, List<DnsRecord>>>();
                }
                ipCache.put(nwtype, ipMap);

                // Serialised inside the lock so the snapshot matches the cache; encrypting and
                // writing it happen after the lock is released.
                cacheData = JsonUtils.cacheToJson(dnsCache);
            }

            // Runs on the thread that called handleResponse, which is the refresh thread when
            // reached through queryHosts, and outside the lock.
            if (cacheListener != null) {
                // 封装返回结果
                Map<String, List<String>> result2 = new HashMap<String, List<String>>();
                for (String key : amap.keySet()) {
                    List<String> ips = amap.get(key).getIps();
                    result2.put(key, ips);
                }
                // 回调
                cacheListener.onCacheUpdated(requestId, result2);
            }

            if (cacheData != null) {
                saveCache(cacheData);
            }
        }
    }

    private Map<String, List<DnsRecord>> buildIpIndex(Map<String, DnsRecord> amap) {
        Map<String, List<DnsRecord>> ipMap = new HashMap<String, List<DnsRecord>>();
        for (String da : amap.keySet()) {
            DnsRecord record = amap.get(da);
            for (String ip : record.getIps()) {
                List<DnsRecord> records = ipMap.get(ip);
                if (records == null) {
                    records = new ArrayList<DnsRecord>();
                }
                records.add(record);

                ipMap.put(ip, records);
            }
        }

        return ipMap;
    }

    /**
     * 第一次查询，从本地存储加载cache
     */
    private void loadCache() {
        // Every caller holds the instance lock and sets cacheLoaded afterwards, so the stored
        // cache is read at most once. The stored value is decrypted and then parsed as network key
        // to a JSON string of domain to record string.
        String preferenceCache = PreferenceStorage.getInstance().getString("dns_cache");
        if (!TextUtils.isEmpty(preferenceCache)) {
            String cache = null;
            try {
                cache = CryptoUtils.getInstance().decrypt(preferenceCache);
            } catch (CryptoUtils.CryptoException e) {
                // 无法解密时用内存中的缓存覆盖本地缓存
                String cacheData = null;
                synchronized (this) {
                    cacheData = JsonUtils.cacheToJson(dnsCache);
                }
                saveCache(cacheData);
                return;
            }

            // Everything is parsed into a separate map before dnsCache is touched, so a JSON error
            // partway through leaves the in-memory cache unchanged.
            try {
                JSONObject robj = new JSONObject(cache);

                Iterator<?> amap = robj.keys();

                Map<String, Map<String, DnsRecord>> maps =
                        new HashMap<String, Map<String, DnsRecord>>();
                while (amap.hasNext()) {
                    String amapKey = (String) amap.next();
                    JSONObject smap = new JSONObject(robj.getString(amapKey));

                    Iterator<?> itms = smap.keys();
                    Map<String, DnsRecord> records = new HashMap<String, DnsRecord>();
                    while (itms.hasNext()) {
                        String itmsKey = (String) itms.next();
                        // Invalid domain keys and records that fromString rejects are dropped one
                        // by one, so a single bad entry does not discard the rest of that network.
                        if (DomainValidator.getInstance().isValid(itmsKey)) {
                            DnsRecord record = DnsRecord.fromString(smap.getString(itmsKey));
                            if (record != null) {
                                records.put(itmsKey, record);
                            }
                        }
                    }
                    maps.put(amapKey, records);
                }

                // Each loaded network is written into dnsCache and given a freshly built IP index;
                // ipCache is then replaced by the loaded indexes.
                if (!maps.isEmpty()) {
                    Map<String, Map<String, List<DnsRecord>>> allIpMap =
                            new HashMap<String, Map<String, List<DnsRecord>>>();

                    // 将网络类型和记录映射类型析取出来
                    for (String amapKey : maps.keySet()) {
                        Map<String, DnsRecord> nmap = maps.get(amapKey);
                        dnsCache.put(amapKey, nmap);
                        Map<String, List<DnsRecord>> ipMap = buildIpIndex(nmap);
                        allIpMap.put(amapKey, ipMap);
                    }
                    ipCache = allIpMap;
                }
            } catch (JSONException e) {
                // 无法解析的缓存被忽略
            }
        }
    }

    /**
     * 保存缓存
     * 
     * @param cacheData 保存的缓存数据
     */
    private void saveCache(String cacheData) {
        // Both empty input and an encryption failure end up writing null under "dns_cache".
        if (!TextUtils.isEmpty(cacheData)) {
            String data = null;
            try {
                data = CryptoUtils.getInstance().encrypt(cacheData);
            } catch (CryptoUtils.CryptoException e) {
                data = null;
            }

            PreferenceStorage.getInstance().putString("dns_cache", data);
        } else {
            PreferenceStorage.getInstance().putString("dns_cache", null);
        }
    }

    /**
     * 网络状态变化时retry
     * 
     * 切换到未缓存的wifi时删除其他wifi的缓存；移动网络时删除移动网络的缓存；
     * 当前网络已有缓存或没有可删除的wifi缓存时不刷新
     */
    public void onNetworkChanged() {
        String nwtype = NetworkKeys.getNetworkKey();
        // Starts true, so a key that matches neither branch below, such as an uncached non-wifi
        // key, still triggers a refresh.
        boolean waitRefresh = true;
        String cacheData = null;

        synchronized (this) {
            if (!cacheLoaded) {
                loadCache();
                cacheLoaded = true;
            }

            // On a wifi network with no cache entry, the first other wifi cache found is removed
            // and a refresh follows. If no other wifi cache exists, no refresh is scheduled. The
            // break right after removing is required: continuing to iterate the HashMap's key set
            // after remove would throw ConcurrentModificationException.
            if (nwtype.startsWith("wifi_") && !dnsCache.keySet().contains(nwtype)) {
                waitRefresh = false;
                for (String key : dnsCache.keySet()) {
                    if (!key.startsWith("wifi_")) {
                        continue;
                    }

                    // 删除2个缓存
                    dnsCache.remove(key);
                    ipCache.remove(key);
                    cacheData = JsonUtils.cacheToJson(dnsCache);
                    waitRefresh = true;
                    break;
                }
            } else if (nwtype.equals("mobile_cellphone") || dnsCache.containsKey(nwtype)) {
                if (nwtype.equals("mobile_cellphone")) {
                    // 删除2个缓存
                    dnsCache.remove(nwtype);
                    ipCache.remove(nwtype);
                    waitRefresh = true;
                    cacheData = JsonUtils.cacheToJson(dnsCache);
                } else {
                    waitRefresh = false;
                }
            }
        }

        if (waitRefresh) {
            scheduleRefresh();
        }

        // Written only when an entry was removed, and outside the lock, like handleResponse.
        if (cacheData != null) {
            saveCache(cacheData);
        }
    }

    /**
     * 根据域名返回cache
     * 
     * @param domain 域名
     * @return 域名解析结果
     */
    public DnsRecord getRecord(String domain) {
        // Looks only in the current network's map, so a domain cached under another network key
        // returns null.
        String nwtype = NetworkKeys.getNetworkKey();

        DnsRecord ret = null;
        if (TextUtils.isEmpty(domain)) {
            return ret;
        }

        // An empty network key returns null before the cache is loaded.
        if (TextUtils.equals(nwtype, "")) {
            return ret;
        }

        synchronized (this) {
            if (!cacheLoaded) {
                loadCache();
                cacheLoaded = true;
            }

            Map<String, DnsRecord> dnsCacheDevice = null;
            if (dnsCache.containsKey(nwtype)) {
                dnsCacheDevice = dnsCache.get(nwtype);
                if (dnsCacheDevice != null && dnsCacheDevice.containsKey(domain)) {
                    ret = dnsCacheDevice.get(domain);
                }
            }
        }

        return ret;
    }

    /**
     * The flag is tested and set under the lock, so concurrent callers submit only one task. Calls
     * made while it runs are dropped rather than queued, but their hosts stay in pendingHosts for
     * the next refresh.
     */
    private void scheduleRefresh() {
        synchronized (this) {
            if (!refreshing) {
                refreshing = true;

                RefreshTask queryTask = new RefreshTask();
                executor.execute(queryTask);
            }
        }
    }

    /**
     * 获取appid
     * @return appid
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 获取aes key
     * @return aes key
     */
    public String getAesKey() {
        return secretKey;
    }

    /**
     * 获取aes iv
     * @return aes iv
     */
    public String getAesIv() {
        return secretIv;
    }

    /**
     * 获取运营商信息提供者
     * @return 运营商信息提供者
     */
    public CarrierProvider getCarrierProvider() {
        return carrierProvider;
    }

    /**
     * 注入异常监听
     * @param errorListener 异常监听
     */
    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * 获取异常监听
     * @return 异常监听
     */
    public ErrorListener getErrorListener(){
        return errorListener;
    }

    /**
     * 注入缓存监听
     * @param listener 缓存监听
     */
    public void setCacheListener(CacheUpdateListener listener) {
        this.cacheListener = listener;
    }

    /**
     * 获取加密模式
     * @return 加密模式
     */
    public static EncryptionMode getCacheMode() {
        // Static, so each query uses the mode from the most recent init call.
        return cacheMode;
    }
}
