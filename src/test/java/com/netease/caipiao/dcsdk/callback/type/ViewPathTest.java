/*
 * Checks ViewPath's text form and matching. A path reads root first, then Type[index] segments,
 * then "#" and the view's id entry name. Parsing that text gives back an equal, matching path.
 * "[*]" matches any index, and list items carry a "[-1,position]" index. KVC and regex patterns
 * widen the item index to cover siblings. DataDescription and KVCGetData parse from JSON,
 * round-trip and reject malformed input.
 */
package com.netease.caipiao.dcsdk.callback.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.caipiao.dcsdk.customdata.type.DataDescription;
import com.netease.caipiao.dcsdk.request.type.KVCGetData;
import com.netease.gamewin3.uc.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewPathTest {

    @Test
    public void pathOfAViewInATreeParsesBackAndMatches() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(new TextView(activity));
        Button button = new Button(activity);
        button.setId(R.id.bt_upload);
        layout.addView(button);
        CheckBox checkBox = new CheckBox(activity);
        layout.addView(checkBox);
        activity.setContentView(layout);

        ViewPath path = ViewPath.getPath(button);
        String text = path.toString();
        // The index counts siblings in the parent: the TextView is 0 and the Button is 1.
        assertTrue(text, text.startsWith("DecorView/") && text.endsWith("/LinearLayout[0]/Button[1]#bt_upload"));
        assertEquals(text, ViewPath.getPath(text).toString());
        assertTrue(ViewPath.getPath(text).match(path));
        // A "[*]" index matches any index, while a different concrete index or a missing id suffix
        // does not.
        assertTrue(ViewPath.getPath(text.replace("Button[1]", "Button[*]")).match(path));
        assertFalse(ViewPath.getPath(text.replace("Button[1]", "Button[2]")).match(path));
        assertFalse(ViewPath.getPath(text.replace("#bt_upload", "")).match(path));
        // A path starts with any of its own ancestor prefixes.
        assertTrue(path.startWith(ViewPath.getPath(text.substring(0, text.indexOf("/Button")))));
        // A CheckBox without an id ends in #unchecked, and it sits at sibling index 2.
        assertTrue(ViewPath.getPath(checkBox).toString().endsWith("/CheckBox[2]#unchecked"));
    }

    @Test
    public void listItemsAreIndexedByPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        activity.setContentView(list);
        // Idling lets the ListView lay out and create its item children before one is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A list item's index is "-1,position", here position 1. text1 is the id of the TextView
        // in simple_list_item_1.
        assertTrue(ViewPath.getPath(list.getChildAt(1)).toString().endsWith("/ListView[0]/TextView[-1,1]#text1"));
    }

    @Test
    public void kvcAndRegexPatternsGeneraliseTheItemIndex() {
        ViewPath item = ViewPath.getPath("DecorView/ListView[0]/LinearLayout[-1,2]/TextView[0]#title");
        // MATCH_SIBLINGS turns the item index [-1,2] into [*], while MATCH_SELF leaves the path as
        // it was.
        String kvc = item.toKVCPattern(ViewPath.MATCH_SIBLINGS);
        assertEquals("DecorView/ListView[0]/LinearLayout[*]/TextView[0]#title", kvc);
        assertEquals(item.toString(), item.toKVCPattern(ViewPath.MATCH_SELF));
        assertTrue(ViewPath.getPath(kvc).match(ViewPath.getPath("DecorView/ListView[0]/LinearLayout[-1,5]/TextView[0]#title")));
        String re = item.toRePattern(ViewPath.MATCH_SIBLINGS);
        // The sibling regex accepts any item position but keeps the other segments exact, so
        // TextView[1] fails.
        assertTrue("DecorView/ListView[0]/LinearLayout[-1,15]/TextView[0]#title".matches(re));
        assertFalse("DecorView/ListView[0]/LinearLayout[-1,15]/TextView[1]#title".matches(re));
        // Under MATCH_ALL a "[*]" segment also matches a list-item index such as [-1,3].
        assertTrue("DecorView/A[-1,3]/B[2]".matches(ViewPath.getPath("DecorView/A[*]/B[2]").toRePattern(ViewPath.MATCH_ALL)));
    }

    @Test
    public void descriptionsAndResponsesParseFromJson() throws Exception {
        String json = "{\"pageName\":\"Main\",\"eventType\":\"click\",\"cellPerRow\":2,\"viewPath\":{\"pathRoot\":\"DecorView\","
                + "\"resEntryName\":\"title\",\"path\":[{\"viewType\":\"TextView\",\"index\":\"0\"},{\"viewType\":\"ListView\",\"index\":\"0\"}]},"
                + "\"dataPath\":{\"key\":\"name\",\"nodes\":[{\"name\":\"items\",\"index\":{\"index\":2,\"nodes\":[{\"name\":\"title\"}]}}]}}";
        DataDescription description = DataDescription.parseFromJson(json);
        // The JSON path array runs from the view up toward the root, so [TextView, ListView]
        // prints as ListView[0]/TextView[0].
        assertEquals("DecorView/ListView[0]/TextView[0]#title", description.getViewPath().toString());
        assertEquals(2, description.getCellPerRow());
        assertEquals("title", description.getDataPath().getNodes().get(0).getIndex().getNodes().get(0).getName());
        String again = description.toJsonObject().toString();
        // Serialising, parsing and serialising again gives the same JSON text.
        assertEquals(again, DataDescription.parseFromJson(again).toJsonObject().toString());
        assertNull(DataDescription.parseFromJson("[]"));
        // A non-object input gives null. A missing cellPerRow defaults to 1, and absent fields are
        // left out of the output.
        assertEquals("{\"pageName\":\"Main\",\"cellPerRow\":1}", DataDescription.parseFromJson("{\"pageName\":\"Main\"}").toJsonObject().toString());

        KVCGetData data = KVCGetData.parseFromJson("{\"resultCode\":100,\"dataList\":[\"a\",\"\",\"b\"]}");
        assertEquals(100, data.getResultCode());
        // Empty strings in dataList are dropped, and text that is not JSON parses to null.
        assertEquals(Arrays.asList("a", "b"), data.getDataList());
        assertNull(KVCGetData.parseFromJson("not json"));
    }
}
