/*
 * Walks the poem screens against the fake server: PoemListActivity's tag tabs and their lists, a
 * poem's detail with its appreciation notes, the author's page reached through a clickable span,
 * and PoemSearchActivity opened by the last tab. Lists load asynchronously, so every read of a
 * RecyclerView first waits through filled until it has children. Pages are reached through the
 * pager's FragmentPagerAdapter, waiting for each fragment's view. The "更多" tab starts the search
 * screen instead of showing a page, and the tab bar falls back to the last page that was shown.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.belravia.AppTest;
import com.belravia.R;
import com.flyco.tablayout.SegmentTabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job: poems by tag, a poem, its author, and the search behind the "更多" tab. */
public class PoemListActivityTest extends AppTest {

    /**
     * Polls because the RecyclerView can appear late and fills after a server reply; it returns
     * only once at least one child is laid out.
     */
    private static RecyclerView filled(View root, int id) {
        waitFor(() -> root.findViewById(id) != null && ((RecyclerView) root.findViewById(id)).getChildCount() > 0);
        return (RecyclerView) root.findViewById(id);
    }

    private static RecyclerView filled(Activity screen, int id) {
        // Searches the whole window so views outside the content layout are found too.
        return filled(screen.getWindow().getDecorView(), id);
    }

    private static TextView text(Activity screen, int id) {
        return (TextView) screen.findViewById(id);
    }

    private PoemListActivity openPoems() {
        // The list is only usable once its pager has an adapter, which is set after the tag
        // request answers.
        logIn();
        PoemListActivity poems = launch(PoemListActivity.class, new Intent());
        waitFor(() -> ((ViewPager) poems.findViewById(R.id.viewpager)).getAdapter() != null);
        return poems;
    }

    private static View page(PoemListActivity poems, int index) {
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) ((ViewPager) poems.findViewById(R.id.viewpager)).getAdapter();
        // getItem returns the fragment for that index, and its view exists only after the pager
        // has created it, hence the wait.
        Fragment fragment = adapter.getItem(index);
        waitFor(() -> fragment.getView() != null);
        return fragment.getView();
    }

    @Test
    public void aTagsPoemOpensWithItsAppreciationAndTheAuthorWithHisPoems() {
        PoemListActivity poems = openPoems();
        // Three tab labels: two tags and the 更多 entry.
        assertEquals("小学必背\n唐诗三百首\n更多\n", texts(poems.findViewById(R.id.tablayout)));
        RecyclerView list = filled(page(poems, 0), R.id.rv_poemlist_content);
        // The first tag's page lists three poems, the first being 静夜思.
        assertEquals(3, list.getChildCount());
        assertEquals("静夜思\n【唐】李白\n", texts(list.getChildAt(0)));

        list.getChildAt(0).performClick();
        // Tapping a row starts PoemDetailActivity; the detail is launched from that same intent.
        Intent intent = started(poems);
        assertEquals(PoemDetailActivity.class.getName(), intent.getComponent().getClassName());
        PoemDetailActivity poem = launch(PoemDetailActivity.class, intent);
        waitFor(() -> "静夜思".equals(text(poem, R.id.tv_poemdetail_title).getText().toString()));
        assertEquals("床前明月光，疑是地上霜。\n举头望明月，低头思故乡。", text(poem, R.id.tv_poemdetail_content).getText().toString());
        assertEquals("【唐】李白", text(poem, R.id.tv_poemdetail_author).getText().toString());
        assertEquals("小学必背，唐诗三百首，思乡", text(poem, R.id.tv_poemdetail_tag).getText().toString());
        assertEquals("【译文】\n明亮的月光洒在窗户纸上，好像地上泛起了一层霜。\n",
                texts(filled(poem, R.id.recyclerview).getChildAt(0)));

        TextView author = text(poem, R.id.tv_poemdetail_author);
        ((Spanned) author.getText()).getSpans(0, author.length(), ClickableSpan.class)[0].onClick(author);
        intent = started(poem);
        assertEquals(PoemAuthorActivity.class.getName(), intent.getComponent().getClassName());
        PoemAuthorActivity poet = launch(PoemAuthorActivity.class, intent);
        waitFor(() -> "李白的诗".equals(text(poet, R.id.tv_author).getText().toString()));
        assertTrue(texts(filled(poet, R.id.rv_poemauthor_content)).contains("李白，字太白，号青莲居士，唐代浪漫主义诗人。"));
        RecyclerView his = filled(poet, R.id.recyclerview);
        assertEquals(2, his.getChildCount());
        assertEquals("望庐山瀑布\n【唐】李白\n", texts(his.getChildAt(1)));
        his.getChildAt(1).performClick();
        // The second poem by this author opens with id 704 as its extra.
        assertEquals("704", started(poet).getStringExtra("id"));
    }

    @Test
    public void theMoreTabOpensTheSearchWithTheOtherTagsAndStaysOnTheLastTab() {
        PoemListActivity poems = openPoems();
        View tabs = poems.findViewById(R.id.tablayout);
        clickText(tabs, "唐诗三百首");
        // Tapping the second tag moves the pager to page 1.
        assertEquals(1, ((ViewPager) poems.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("望庐山瀑布\n【唐】李白\n", texts(filled(page(poems, 1), R.id.rv_poemlist_content).getChildAt(2)));

        clickText(tabs, "更多");
        // 更多 has no page: the tab bar is set back to index 1 and the pager stays on page 1 while
        // PoemSearchActivity is started.
        assertEquals(1, ((SegmentTabLayout) tabs).getCurrentTab());
        assertEquals(1, ((ViewPager) poems.findViewById(R.id.viewpager)).getCurrentItem());
        Intent intent = started(poems);
        assertEquals(PoemSearchActivity.class.getName(), intent.getComponent().getClassName());
        PoemSearchActivity search = launch(PoemSearchActivity.class, intent);
        GridView tags = (GridView) search.findViewById(R.id.gv_poemsearch_tags);
        // The search offers two further tags, starting with 写景.
        assertEquals(2, tags.getAdapter().getCount());
        assertEquals("写景", tags.getAdapter().getItem(0));

        search.findViewById(R.id.bt_poemsearch_search).performClick();
        // An empty key is refused with a toast before any search runs.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_poemsearch_key)).setText("春");
        search.findViewById(R.id.bt_poemsearch_search).performClick();
        RecyclerView found = filled(search, R.id.rv_poemsearch_content);
        assertEquals("春晓\n【唐】孟浩然\n", texts(found));

        tags.performItemClick(null, 1, 1);
        // Tapping the second tag replaces the results with that tag's single poem.
        waitFor(() -> found.getChildCount() == 1 && texts(found).startsWith("静夜思"));
        ((EditText) search.findViewById(R.id.et_poemsearch_key)).setText("秋");
        search.findViewById(R.id.bt_poemsearch_search).performClick();
        // A key with no match leaves a toast instead of results.
        waitFor(() -> "没有找到相关诗词".equals(ShadowToast.getTextOfLatestToast()));
    }
}
