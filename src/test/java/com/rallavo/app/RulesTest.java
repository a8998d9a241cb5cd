/*
 * Direct checks of three rules behind the screens. JsUnpacker must spot a packed eval script and
 * rebuild it. The private Links.getSrc, reached by reflection, must pick the video URL from a
 * page's text. Database.SearchDatabase must match a row by table, type and id together.
 */
package com.rallavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rallavo.app.Fragments.Links;
import com.rallavo.app.Utils.Database;
import com.rallavo.app.Utils.JsUnpacker;

import org.junit.Test;

import java.lang.reflect.Method;

import p32929.androideasysql_library.EasyDB;

public class RulesTest extends AppTest {

    /**
     * The count before the word list (14) must equal the number of '|'-separated words, counting
     * the empty tenth word; the failure test changes only this count.
     */
    private static final String PACKED = ">eval(function(p,a,c,k,e,d){e=function(c){return c.toString(a)};"
            + "while(c--){if(k[c]){p=p.replace(new RegExp('\\\\b'+e(c)+'\\\\b','g'),k[c])}}return p}"
            + "('0 1=2({3:\"4://5.b/c/d.6\",7:\\'8\\'});9.a()',36,14,"
            + "'var|player|Player|file|https|cdn|mp4|title|It||play|example|v|x1'.split('|'),0,{}))</script>";

    @Test
    public void unpackerReadsAPackedScript() {
        // Detection must succeed before the unpacked text is compared in full.
        JsUnpacker unpacker = new JsUnpacker(PACKED);
        assertTrue(unpacker.detect());
        // the empty word (index 9) keeps its number
        assertEquals("var player=Player({file:\"https://cdn.example/v/x1.mp4\",title:'It'});9.play()", unpacker.unpack());
    }

    @Test
    public void unpackerLeavesOtherCode() {
        // Null input is neither detected nor unpacked, and an ordinary script without the packer
        // form is not detected.
        assertFalse(new JsUnpacker(null).detect());
        assertNull(new JsUnpacker(null).unpack());
        assertFalse(new JsUnpacker("<script>var file = 'https://cdn.example/a.mp4';</script>").detect());
        // a word list that does not hold as many words as it says
        assertNull(new JsUnpacker(PACKED.replace(",36,14,", ",36,15,")).unpack());
    }

    /**
     * Invokes the private static getSrc through reflection, with a null receiver because the
     * method is static.
     */
    private static String src(String page) throws Exception {
        Method getSrc = Links.class.getDeclaredMethod("getSrc", String.class);
        getSrc.setAccessible(true);
        return (String) getSrc.invoke(null, page);
    }

    @Test
    public void linksTakeTheMp4BeforeThePlaylist() throws Exception {
        // Where a sources list holds both forms, the mp4 wins even though the m3u8 comes first; a
        // lone file entry returns the m3u8, and a data-video attribute yields nothing.
        assertEquals("https://cdn.example/v/a.mp4",
                src("{sources: [\"https://cdn.example/v/a.m3u8\", \"https://cdn.example/v/a.mp4\"]}"));
        assertEquals("https://cdn.example/v/a.m3u8", src("file: \"https://cdn.example/v/a.m3u8\""));
        assertNull(src("<div data-video=\"https://cdn.example/v/a\"></div>"));
    }

    @Test
    public void savedTitlesAreFoundByTypeAndId() {
        EasyDB saved = Database.StartDBSaved(app());
        // Columns 1 to 3 hold type, id and title. A lookup fails if the type, the id or the table
        // differs: the same row is not found as SERIAL, as FILM 4, or in the favourites table.
        saved.addData(1, "FILM").addData(2, 42).addData(3, "Titulli").doneDataAdding();
        assertTrue(Database.SearchDatabase(saved, "FILM", 42));
        assertFalse(Database.SearchDatabase(saved, "SERIAL", 42));
        assertFalse(Database.SearchDatabase(saved, "FILM", 4));
        assertFalse(Database.SearchDatabase(Database.StartDB(app()), "FILM", 42));
    }
}
