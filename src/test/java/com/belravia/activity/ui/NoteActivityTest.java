/*
 * Exercises the notes screen opened from a class board. Its notes tab lists the student's notes,
 * and its upload tab picks photos, sets a tag and sends them to the test server. The system picker
 * is faked with a ClipData result of PNG files written to the app's external files dir, and
 * throughBinder copies intents through a Parcel as a device would. Tests check the server's saved
 * notes, the grid's cell count, the viewer the grid opens and the lists shown afterwards.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belravia.AppTest;
import com.belravia.R;
import com.belravia.activity.fragment.MineNoteFragment;
import com.belravia.activity.fragment.UpLoadFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class NoteActivityTest extends AppTest {

    /** A photo in the phone's gallery, as the system picker hands it over. */
    private Uri photo(String name) {
        File file = new File(app.getExternalFilesDir(null), name);
        // Each photo is a real 40 by 30 PNG so the app can decode it; a write failure fails the
        // test through AssertionError.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return Uri.fromFile(file);
    }

    /** What the system picker answers when the user picks these photos. */
    private static Intent picked(Uri... photos) {
        Intent data = new Intent();
        // The first URI creates the ClipData and the rest are added as items, so at least one
        // photo is needed; with none, photos[0] throws.
        ClipData clip = ClipData.newRawUri("photos", photos[0]);
        for (int i = 1; i < photos.length; i++) {
            clip.addItem(new ClipData.Item(photos[i]));
        }
        data.setClipData(clip);
        return data;
    }

    /** The copy of an intent that the other side gets on a phone (here it would be the same object). */
    private static Intent throughBinder(Intent intent) {
        // Writing to and reading back from a Parcel yields a distinct Intent, so extras changed on
        // one side do not show up in the other's object; the parcel is recycled even if reading
        // throws.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private NoteActivity openNotes() {
        // Class id "1" is the class the uploaded note is later checked against.
        MineClassActivity board = launch(MineClassActivity.class, new Intent().putExtra("class_id", "1"));
        board.findViewById(R.id.rl_note).performClick();
        Intent intent = started(board);
        assertEquals(NoteActivity.class.getName(), intent.getComponent().getClassName());
        MineEntries.forgetStarted(board);
        return launch(NoteActivity.class, intent);
    }

    private static UpLoadFragment upload(NoteActivity note) {
        ((ViewPager) note.findViewById(R.id.vp_note_content)).setCurrentItem(1);
        for (android.support.v4.app.Fragment f : note.getSupportFragmentManager().getFragments()) {
            if (f instanceof UpLoadFragment) {
                return (UpLoadFragment) f;
            }
        }
        throw new AssertionError("no upload tab");
    }

    private static MineNoteFragment mine(NoteActivity note) {
        for (android.support.v4.app.Fragment f : note.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineNoteFragment) {
                return (MineNoteFragment) f;
            }
        }
        throw new AssertionError("no notes tab");
    }

    /** Taps the cell of the picture grid at this position. */
    private static void tapCell(GridView grid, int position) {
        // A GridView that is not laid out has no child views, so it is measured and laid out at
        // 1080 by 2000 first. getChildAt then returns the cell for the click, which only works
        // while that position is on screen.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 2000);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static int cells(GridView grid) {
        // Counts adapter items, not child views, so the count includes the add cell shown while
        // the grid is not full: two photos give 3, none gives 1.
        return grid.getAdapter().getCount();
    }

    @Test
    public void pickPhotosTagThemAndUploadThenSeeThemUnderTheClass() {
        logIn();
        NoteActivity note = openNotes();
        RecyclerView notes = (RecyclerView) mine(note).getView().findViewById(R.id.rv_poemlist_content);
        // The list first shows a count of 2; after two more photos are uploaded it shows 4.
        waitFor(() -> MineEntries.rows(notes).contains("2张"));

        UpLoadFragment up = upload(note);
        View page = up.getView();
        TextView tag = (TextView) page.findViewById(R.id.tv_upload_tag);
        TextView cls = (TextView) page.findViewById(R.id.tv_upload_class);
        // Tag and class come from the server, so the test waits for the tag text before reading
        // the defaults.
        waitFor(() -> tag.getText().length() > 0);
        assertEquals("课堂笔记", tag.getText().toString());
        assertEquals("新概念英语第一册（春季1班）", cls.getText().toString());

        GridView grid = (GridView) page.findViewById(R.id.gridview);
        // The only cell is the add cell, and tapping it opens a GET_CONTENT picker. Two picked
        // photos give 3 cells: two photos plus the add cell.
        tapCell(grid, 0);
        Intent picker = started(note);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(note).receiveResult(picker, Activity.RESULT_OK, picked(photo("a.png"), photo("b.png")));
        waitFor(() -> cells(grid) == 3);

        tag.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView choices = (ListView) popup.getContentView().findViewById(R.id.lv_choice);
        // Checking a row's radio button and then confirming applies the tag and closes the popup.
        MineEntries.rowWith(choices, "错题本").findViewById(R.id.rb_dialog_select).performClick();
        clickText(popup.getContentView(), "确定");
        assertFalse(popup.isShowing());
        assertEquals("错题本", tag.getText().toString());
        // another tag tapped and then cancelled is not the one sent
        tag.performClick();
        PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView others = (ListView) again.getContentView().findViewById(R.id.lv_choice);
        MineEntries.rowWith(others, "课堂笔记").findViewById(R.id.rb_dialog_select).performClick();
        clickText(again.getContentView(), "取消");
        assertEquals("错题本", tag.getText().toString());

        page.findViewById(R.id.bt_upload).performClick();
        waitFor(() -> ShadowToast.showedToast("上传成功"));
        // The new note comes first in the server's list, with the confirmed tag, class "1" and
        // both images. The grid then resets to its single add cell, and the pager returns to the
        // notes tab.
        JsonObject saved = server.notesOf(MOBILE).get(0).getAsJsonObject();
        assertEquals("错题本", saved.get("tag_name").getAsString());
        assertEquals("1", saved.get("class_id").getAsString());
        assertEquals(2, saved.getAsJsonArray("images").size());
        assertEquals(1, cells(grid));
        assertEquals(0, ((ViewPager) note.findViewById(R.id.vp_note_content)).getCurrentItem());

        waitFor(() -> MineEntries.rows(notes).contains("4张"));
        assertTrue(MineEntries.rows(notes).contains("错题本"));
        // The first row opens NoteDetailActivity, whose list holds both the new tagged entry and
        // the older one.
        MineEntries.row(notes, 0).performClick();
        Intent detail = started(note);
        assertEquals(NoteDetailActivity.class.getName(), detail.getComponent().getClassName());
        NoteDetailActivity screen = launch(NoteDetailActivity.class, detail);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_notedetail_content);
        waitFor(() -> MineEntries.rows(list).contains("错题本"));
        assertTrue(MineEntries.rows(list).contains("课堂笔记"));
        GridView images = (GridView) MineEntries.row(list, 0).findViewById(R.id.gridview);
        assertEquals(2, images.getAdapter().getCount());
        // Tapping the second image passes position 1; the viewer shows it as 2 of 2 and does not
        // show the delete button.
        tapCell(images, 1);
        Intent big = started(screen);
        assertEquals(PlusImageActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(1, big.getIntExtra("position", -1));
        PlusImageActivity viewer = launch(PlusImageActivity.class, big);
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_plusimage_position)).getText().toString());
        assertFalse(viewer.findViewById(R.id.tv_plusimage_delete).isShown());
    }

    private UpLoadFragment readyToUpload(NoteActivity note) {
        UpLoadFragment up = upload(note);
        waitFor(() -> ((TextView) up.getView().findViewById(R.id.tv_upload_tag)).getText().length() > 0);
        return up;
    }

    @Test
    public void aStudentWithNoClassGetsTagsButNoClassAndSendsNothing() {
        logIn("13900000000", "654321");
        NoteActivity note = openNotes();
        View page = readyToUpload(note).getView();
        assertEquals("课堂笔记", ((TextView) page.findViewById(R.id.tv_upload_tag)).getText().toString());
        // This account has no class, so the class field stays empty; with a photo picked, the
        // upload still sends nothing to the server.
        assertEquals("", ((TextView) page.findViewById(R.id.tv_upload_class)).getText().toString());
        GridView grid = (GridView) page.findViewById(R.id.gridview);
        tapCell(grid, 0);
        shadowOf(note).receiveResult(started(note), Activity.RESULT_OK, picked(photo("a.png")));
        waitFor(() -> cells(grid) == 2);
        page.findViewById(R.id.bt_upload).performClick();
        assertEquals(0, server.notesOf("13900000000").size());
    }

    @Test
    public void anUploadNeedsAPhotoAndSixFillTheGrid() {
        logIn();
        NoteActivity note = openNotes();
        View page = readyToUpload(note).getView();
        // With no photo picked the upload is refused on the device, and the server still holds
        // only the one existing note.
        page.findViewById(R.id.bt_upload).performClick();
        assertEquals("请选择您要上传的笔记", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.notesOf(MOBILE).size());

        GridView grid = (GridView) page.findViewById(R.id.gridview);
        tapCell(grid, 0);
        Intent picker = started(note);
        // Seven photos are picked, but the grid stops at 6 cells, all of them photos and none an
        // add cell.
        shadowOf(note).receiveResult(picker, Activity.RESULT_OK, picked(photo("1.png"), photo("2.png"), photo("3.png"),
                photo("4.png"), photo("5.png"), photo("6.png"), photo("7.png")));
        waitFor(() -> cells(grid) == 6);
        // Full: the last cell is a photo, so a tap shows it instead of asking for more.
        tapCell(grid, 5);
        Intent big = started(note);
        assertEquals(PlusImageActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(6, big.getStringArrayListExtra("img_list").size());
    }

    @Test
    public void photosTakenOutInTheViewerOrByTheirCrossAreNotUploaded() {
        logIn();
        NoteActivity note = openNotes();
        View page = readyToUpload(note).getView();
        GridView grid = (GridView) page.findViewById(R.id.gridview);
        tapCell(grid, 0);
        shadowOf(note).receiveResult(started(note), Activity.RESULT_OK, picked(photo("a.png"), photo("b.png"), photo("c.png")));
        waitFor(() -> cells(grid) == 4);

        tapCell(grid, 1);
        Intent big = started(note);
        // The viewer gets a parceled copy. Deleting the second photo turns 2/3 into 2/2, and the
        // result set on back reaches the notes screen, again through a Parcel, leaving 3 cells.
        PlusImageActivity viewer = launch(PlusImageActivity.class, throughBinder(big));
        assertEquals("2/3", ((TextView) viewer.findViewById(R.id.tv_plusimage_position)).getText().toString());
        viewer.findViewById(R.id.tv_plusimage_delete).performClick();
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_plusimage_position)).getText().toString());
        viewer.findViewById(R.id.iv_plusimage_back).performClick();
        assertTrue(viewer.isFinishing());
        shadowOf(note).receiveResult(big, shadowOf(viewer).getResultCode(), throughBinder(shadowOf(viewer).getResultIntent()));
        waitFor(() -> cells(grid) == 3);

        // tapCell lays the grid out so its first cell exists; that cell's cross then removes the
        // photo without the viewer, leaving one photo and the add cell.
        tapCell(grid, 0);
        grid.getChildAt(0).findViewById(R.id.iv_gridview_delete).performClick();
        assertEquals(2, cells(grid));

        page.findViewById(R.id.bt_upload).performClick();
        waitFor(() -> ShadowToast.showedToast("上传成功"));
        // Only the single photo left in the grid is uploaded.
        assertEquals(1, server.notesOf(MOBILE).get(0).getAsJsonObject().getAsJsonArray("images").size());
    }
}
