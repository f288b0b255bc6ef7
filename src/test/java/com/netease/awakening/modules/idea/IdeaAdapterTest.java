/*
 * Checks that marking the playing idea looks past an idea with no audio. The adapter holds two
 * ideas parsed from JSON, and only the second has a movieInfo. A media id matching that one flags
 * it as playing, and an empty id clears the flag again.
 */
package com.netease.awakening.modules.idea;

import com.netease.awakening.modules.idea.adapter.IdeaCardAdapter;
import com.netease.awakening.modules.idea.bean.IdeaBean;
import com.netease.vopen.net.json.GsonHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IdeaAdapterTest {

    /**
     * Goes through the shared Gson instance, so any key missing from the JSON, such as movieInfo,
     * leaves that field null on the bean.
     */
    private static IdeaBean idea(String json) {
        return GsonHolder.getGson().fromJson(json, IdeaBean.class);
    }

    /** An idea without audio in the list doesn't stop later rows from following the player. */
    @Test
    public void playingStateSkipsIdeasWithoutAudio() {
        IdeaCardAdapter adapter = new IdeaCardAdapter(RuntimeEnvironment.getApplication(), false);
        List<IdeaBean> ideas = new ArrayList<>();
        // This idea has a comment id but no movieInfo, so it has no media id to compare. The
        // update at index 1 has to get past it.
        ideas.add(idea("{\"commentInfo\":{\"commentId\":1}}"));
        ideas.add(idea("{\"commentInfo\":{\"commentId\":2},\"movieInfo\":{\"mediaId\":\"P1_M101_2\"}}"));
        adapter.setIdeas(ideas);

        // The id equals the second idea's mediaId, so the row at index 1 is the one expected to
        // turn on.
        adapter.updatePlayingState("P1_M101_2");
        assertTrue(adapter.getIdea(1).isPlaying);
        // An empty id matches neither idea, so the flag set just above must go back to false.
        adapter.updatePlayingState("");
        assertFalse(adapter.getIdea(1).isPlaying);
    }
}
