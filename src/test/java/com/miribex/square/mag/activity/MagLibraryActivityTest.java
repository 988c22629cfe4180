/*
 * Drives MagLibraryActivity under Robolectric against a MaterialServer. open() launches the
 * activity for 2-photo templates and waits until its list holds one row, and state() reads that
 * row's state label. writeTemplate() lays out a template folder and one resource already on disk.
 * The retry test starts its own server on a temporary copy of one template and removes the files
 * after the listing. It then counts adapter onChanged calls to follow each download attempt back
 * to the Download label.
 */
package com.miribex.square.mag.activity;

import static com.melralin.stylefxcollageeditor.gallery.view.TestMediaProvider.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miribex.square.R;
import com.miribex.square.mag.res.mag.MagPaths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import materialserver.MaterialServer;

@RunWith(RobolectricTestRunner.class)
public class MagLibraryActivityTest {
    /**
     * Set only by tests that start their own server; it stays null otherwise, which is why stop()
     * checks it before stopping.
     */
    private MaterialServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    /**
     * Builds the activity with extras photo_num 2 and an empty ids string, and runs it through
     * setup() (create, start, resume, visible). It then polls until the list has laid out exactly
     * one child, so every caller can use getChildAt(0) straight away.
     */
    static MagLibraryActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagLibraryActivity.class)
                .putExtra("photo_num", 2).putExtra("ids", "");
        MagLibraryActivity lib = Robolectric.buildActivity(MagLibraryActivity.class, intent).setup().get();
        RecyclerView list = lib.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 1);
        return lib;
    }

    static TextView state(MagLibraryActivity lib) {
        // Looks the label up on each call instead of keeping it, because notifyDataSetChanged can
        // rebind or replace the row view between reads.
        return ((RecyclerView) lib.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.mag_lib_state);
    }

    /** Writes a 2-photo template whose first resource the server lacks and whose last one is already fetched. */
    static void writeTemplate(Path dir, Context context) throws Exception {
        String photo = "<Photo left=\"0\" top=\"0\" right=\"9\" bottom=\"9\"/>";
        // %1$s puts the same file name into both baseUrl and resName, and resUrl is left empty;
        // for twin.png the baseUrl ends in mag_res/twin.png.
        String item = "<Item baseUrl=\"http://materials.example/files/mag_res/%1$s\" resUrl=\"\" resName=\"%1$s\" left=\"0\" top=\"0\" right=\"9\" bottom=\"9\"/>";
        Files.createDirectories(dir);
        // The two Photo elements give the 2 photo slots that open() asks for; the Item elements
        // follow them in the order none.png, then twin.png.
        Files.write(dir.resolve("PuzzleInfo.xml"), ("<Puzzle width=\"600\" height=\"800\">" + photo + photo
                + String.format(item, "none.png") + String.format(item, "twin.png") + "</Puzzle>").getBytes());
        // An empty twin.png in the app's resource directory marks that resource as present;
        // createNewFile keeps an existing file and returns false, so a second call does no harm.
        new File(MagPaths.getResDir(context), "twin.png").createNewFile();
    }

    /** Lists the server's 2-photo templates, downloads one with the resource it names (MagActivityTest goes on with it). */
    public static void downloadSummer() throws Exception {
        MagLibraryActivity lib = open();
        RecyclerView list = lib.findViewById(R.id.list);
        // The first row must be the Summer template, and the progress view must be gone once the
        // listing is shown.
        assertEquals("Summer", ((TextView) list.getChildAt(0).findViewById(R.id.mag_lib_name)).getText().toString());
        assertEquals(View.GONE, lib.findViewById(R.id.load_progress).getVisibility());
        // A click starts the download; the label reads Downloaded only when the item has finished,
        // so the helper polls for that text.
        list.getChildAt(0).performClick();
        waitFor(() -> "Downloaded".contentEquals(state(lib).getText()));
    }

    @Test
    public void failedDownloadLetsTheItemBeTriedAgain() throws Exception {
        // A fresh temp data directory holds only Summer's PuzzleInfo.xml and thumbnail.post,
        // copied from the server's default data, so the listing has the single row that open()
        // waits for.
        File data = Files.createTempDirectory("magdata").toFile();
        Files.createDirectories(data.toPath().resolve("mag/101_Summer"));
        for (String f : new String[]{"PuzzleInfo.xml", "thumbnail.post"}) {
            Files.copy(new File(MaterialServer.DEFAULT_DATA, "mag/101_Summer/" + f).toPath(), data.toPath().resolve("mag/101_Summer/" + f));
        }
        // Stored in the field so that stop() shuts the server down even when an assertion below
        // fails.
        server = MaterialServer.start(data, 80);
        MagLibraryActivity lib = open();
        // the server loses the template after listing it: its zip answers 404
        Files.walk(data.toPath().resolve("mag")).sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        RecyclerView list = lib.findViewById(R.id.list);
        // A one-element array, so that the anonymous observer can change a count held in this
        // method.
        int[] changes = {0};
        // Only onChanged, the whole-data-set notification, is counted; item-range notifications
        // are not, so the counts awaited below assume the adapter reports each state change that
        // way.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        list.getChildAt(0).performClick();
        // set downloading, then reset by the failure
        waitFor(() -> changes[0] == 2);
        // Back to the idle label, so the same row can be clicked again.
        assertEquals("Download", state(lib).getText().toString());

        // tried again: the zip comes, but a resource fails, so the item is not downloaded
        writeTemplate(data.toPath().resolve("mag/101_Summer"), lib);
        list.getChildAt(0).performClick();
        // Two more changes, one for the start and one for the reset, take the count from 2 to 4.
        waitFor(() -> changes[0] == 4);
        // Still Download rather than Downloaded: the zip arrived, but none.png is missing on the
        // server, and that alone keeps the item from being marked downloaded, although twin.png is
        // present.
        assertEquals("Download", state(lib).getText().toString());
    }
}
