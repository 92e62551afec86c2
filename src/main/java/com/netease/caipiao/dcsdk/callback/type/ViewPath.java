/*
 * Describes where a view sits in its window as a chain of type-and-index nodes, and compares and
 * serializes such chains. getPath(View) builds one by climbing parents from a view, storing nodes
 * leaf first. getPath(String) and fromJsonObject rebuild a path from the text of toString or the
 * output of toJsonObject. match and startWith compare paths node by node through
 * ViewPathNode.match, where a "*" index on either side acts as a wildcard. toKVCPattern and
 * toRePattern loosen the text form, with the MATCH_ constants choosing how much.
 */
package com.netease.caipiao.dcsdk.callback.type;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.netease.caipiao.dcsdk.callback.info.ViewInfoHelper;
import com.netease.caipiao.dcsdk.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPath {
    /**
     * Values for the pathMatchType argument of toKVCPattern and toRePattern; MATCH_SELF, like any
     * other value, leaves the indexes unchanged.
     */
    public static final int MATCH_ALL = 2;
    public static final int MATCH_SELF = 0;
    public static final int MATCH_SIBLINGS = 1;
    private String resEntryName;
    /**
     * Nodes run from the view itself at index 0 up to the child of the root; the root view gets no
     * node and is named by pathRoot.
     */
    private List<ViewPathNode> path = new LinkedList<>();
    /**
     * Written only as the first segment of toString; getPath(String) never reads it back, so a
     * parsed path keeps this default.
     */
    private String pathRoot = "DecorView";

    /**
     * Returns null for a null object. When "path" is missing, null or empty the default empty list
     * stays; entries that are not objects are skipped, so the list can be shorter than the array.
     */
    public static ViewPath fromJsonObject(JSONObject jsonObj) {
        ViewPath viewPath = null;
        if (jsonObj != null) {
            viewPath = new ViewPath();
            viewPath.setPathRoot(Utils.getStringFromJsonObject(jsonObj, "pathRoot"));
            viewPath.setResEntryName(Utils.getStringFromJsonObject(jsonObj, "resEntryName"));
            if (jsonObj.has("path") && !jsonObj.isNull("path")) {
                JSONArray pathArr = jsonObj.optJSONArray("path");
                if (pathArr != null && pathArr.length() > 0) {
                    List<ViewPathNode> arr = new ArrayList<>();
                    for (int i = 0; i < pathArr.length(); i++) {
                        ViewPathNode node = ViewPathNode.fromJsonObject(pathArr.optJSONObject(i));
                        if (node != null) {
                            arr.add(node);
                        }
                    }
                    viewPath.setPath(arr);
                }
            }
        }
        return viewPath;
    }

    public static ViewPath getPath(View view) {
        return getPath(view, null);
    }

    /**
     * A non-empty resName replaces the view's resource entry name, but for a CompoundButton it is
     * overridden by "checked" or "unchecked", so one button yields different paths per state.
     */
    public static ViewPath getPath(View view, String resName) {
        ViewPath viewPath = null;
        if (view != null) {
            if (view instanceof CompoundButton) {
                resName = ((CompoundButton) view).isChecked() ? "checked" : "unchecked";
            }
            viewPath = new ViewPath();
            View current = view;
            // Walk up from the view to the root, recording one node per level
            while (current != null) {
                String indexParent;
                String fragmentRoot;
                String index;
                ViewParent viewParent = current.getParent();
                String type = current.getClass().getSimpleName();
                ViewInfo info = ViewInfoHelper.getViewInfo(current);
                if (info != null) {
                    indexParent = info.getFragmentIndex();
                    fragmentRoot = info.getFragmentRoot();
                    index = info.getIndex();
                } else {
                    indexParent = null;
                    fragmentRoot = null;
                    index = null;
                }
                // Only levels with a View parent get a node, so the loop stops at the top view,
                // which pathRoot stands for.
                if (viewParent instanceof View) {
                    // For pager, list and adapter parents the index comes from the parent and
                    // overrides any fragment index; a ViewPager gives its current page, and a list
                    // row at position 3 gives "-1,3".
                    if (viewParent instanceof ViewPager) {
                        indexParent = String.valueOf(((ViewPager) viewParent).getCurrentItem());
                    } else if (viewParent instanceof ListView) {
                        indexParent = "-1," + ((ListView) viewParent).getPositionForView(current);
                    } else if (viewParent instanceof AdapterView) {
                        indexParent = "-1," + ((AdapterView) viewParent).getPositionForView(current);
                    } else if (TextUtils.isEmpty(indexParent)) {
                        if (TextUtils.isEmpty(index)) {
                            // Let the helper index the parent's children, then read the index again
                            ViewInfoHelper.updateChildrenInfo((View) viewParent);
                            info = ViewInfoHelper.getViewInfo(current);
                            if (info == null || TextUtils.isEmpty(info.getIndex())) {
                                indexParent = "-2";
                            } else {
                                indexParent = info.getIndex();
                            }
                        } else {
                            indexParent = index;
                        }
                    }
                    ViewPathNode node = new ViewPathNode();
                    node.setIndex(indexParent);
                    if (TextUtils.isEmpty(fragmentRoot)) {
                        node.setViewType(type);
                    } else {
                        node.setViewType(fragmentRoot);
                    }
                    viewPath.path.add(node);
                    current = (View) viewParent;
                } else {
                    current = null;
                }
            }
            // getResourceEntryName throws for an id with no resource, such as a view without an
            // id; the exception is dropped and resEntryName stays null.
            if (TextUtils.isEmpty(resName)) {
                try {
                    viewPath.setResEntryName(view.getContext().getResources().getResourceEntryName(view.getId()));
                } catch (Exception e) {
                }
            } else {
                viewPath.setResEntryName(resName);
            }
        }
        return viewPath;
    }

    /**
     * For "DecorView/LinearLayout[0]/Button[2]#ok", the text after the first "#" becomes
     * resEntryName, and each "/" segment goes through ViewPathNode.parse. The bracketless root
     * segment parses to null and is skipped, leaving two nodes.
     */
    public static ViewPath getPath(String str) {
        ViewPath viewPath = null;
        if (!TextUtils.isEmpty(str)) {
            viewPath = new ViewPath();
            int pos = str.indexOf("#");
            String pathStr = str;
            if (pos != -1) {
                viewPath.setResEntryName(str.substring(pos + 1));
                pathStr = str.substring(0, pos);
            }
            String[] splited = pathStr.split(Pattern.quote("/"));
            if (splited != null && splited.length > 0) {
                for (String item : splited) {
                    ViewPathNode node = ViewPathNode.parse(item);
                    if (node != null) {
                        // Inserting at the front turns the root-first text into the leaf-first
                        // order of getPath(View), so Button[2] ends at index 0.
                        viewPath.getPath().add(0, node);
                    }
                }
            }
        }
        return viewPath;
    }

    public static ViewPath getPathForRadioGroupItem(View parent, int selectId) {
        if (parent != null) {
            return getPath(parent, parent.getContext().getResources().getResourceEntryName(selectId));
        }
        return null;
    }

    public List<ViewPathNode> getPath() {
        return this.path;
    }

    public String getPathRoot() {
        return this.pathRoot;
    }

    public String getResEntryName() {
        return this.resEntryName;
    }

    /**
     * Paths match only with equal resEntryName (two nulls count as equal), the same non-empty node
     * count and pairwise matching nodes. pathRoot is not compared, and two empty paths match only
     * if they are the same object.
     */
    public boolean match(ViewPath path) {
        boolean match = false;
        if (path != null) {
            if (this == path) {
                match = true;
            } else if ((this.resEntryName == null ? path.getResEntryName() == null : this.resEntryName.equals(path.getResEntryName())) && this.path.size() > 0 && this.path.size() == path.getPath().size()) {
                ListIterator<ViewPathNode> it1 = this.path.listIterator();
                ListIterator<ViewPathNode> it2 = path.getPath().listIterator();
                while (it1.hasNext() && it2.hasNext()) {
                    ViewPathNode node1 = it1.next();
                    ViewPathNode node2 = it2.next();
                    if (node1 != null) {
                        if (!node1.match(node2)) {
                            return false;
                        }
                    } else if (node2 != null) {
                        return false;
                    }
                }
                match = !(it1.hasNext() || it2.hasNext());
            }
        }
        return match;
    }

    public void setPath(List<ViewPathNode> path) {
        this.path = path;
    }

    public void setPathRoot(String pathRoot) {
        this.pathRoot = pathRoot;
    }

    public void setResEntryName(String resEntryName) {
        this.resEntryName = resEntryName;
    }

    /**
     * Tests whether other is a root-side prefix of this path. With four nodes here and two in
     * other, other[1] is checked against this[3] and other[0] against this[2]; resEntryName is
     * ignored.
     */
    public boolean startWith(ViewPath other) {
        boolean startsWith = false;
        if (this == other) {
            startsWith = true;
        } else if (other != null && other.getPath() != null && other.getPath().size() > 0 && other.getPath().size() <= this.path.size()) {
            List<ViewPathNode> pathOther = other.getPath();
            int listSize = other.getPath().size() - 1;
            int listSizeBig = this.path.size() - 1;
            // Nodes are stored leaf first, so compare from the root end of both lists
            for (int i = 0; i < pathOther.size(); i++) {
                ViewPathNode node1 = pathOther.get(listSize - i);
                ViewPathNode node2 = this.path.get(listSizeBig - i);
                if (node2 == null || !node2.match(node1)) {
                    return false;
                }
            }
            startsWith = true;
        }
        return startsWith;
    }

    /**
     * Produces the shape fromJsonObject reads; org.json drops a key put with a null value, and
     * "path" is left out when there are no nodes.
     */
    public JSONObject toJsonObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("pathRoot", this.pathRoot);
            obj.put("resEntryName", this.resEntryName);
            if (this.path != null && this.path.size() > 0) {
                JSONArray pathArr = new JSONArray();
                for (ViewPathNode node : this.path) {
                    if (node != null) {
                        pathArr.put(node.toJsonObject());
                    }
                }
                obj.put("path", pathArr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * MATCH_SIBLINGS turns the last comma-holding index into "*", so
     * "DecorView/ListView[-1,3]/TextView[0]" becomes "DecorView/ListView[*]/TextView[0]". A plain
     * index such as "[0]" has no comma and is never loosened.
     */
    public String toKVCPattern(int pathMatchType) {
        String patternString = toString();
        if (!TextUtils.isEmpty(patternString)) {
            // Work on the reversed string so replaceFirst hits the last index pair
            String rst = new StringBuilder(patternString).reverse().toString();
            if (pathMatchType == MATCH_SIBLINGS) {
                rst = rst.replaceFirst("[\\d-]+,[\\d-]+", new StringBuilder("*").reverse().toString());
            } else if (pathMatchType == MATCH_ALL) {
                rst = rst.replaceAll("\\*", new StringBuilder("*").reverse().toString());
            }
            return new StringBuilder(rst).reverse().toString();
        }
        return "";
    }

    /**
     * Brackets are escaped, and MATCH_SIBLINGS puts [\d,-]+ in place of the last comma-holding
     * index, so "DecorView/ListView[-1,3]" gives "DecorView/ListView\[[\d,-]+\]". MATCH_ALL does
     * the same for every "*" index. Replacements are reversed too, so they read correctly once
     * reversed back.
     */
    public String toRePattern(int pathMatchType) {
        String patternString = toString();
        if (!TextUtils.isEmpty(patternString)) {
            // Work on the reversed string so replaceFirst hits the last index pair
            String rst = new StringBuilder(patternString).reverse().toString().replaceAll(Pattern.quote("["), "[\\\\").replaceAll(Pattern.quote("]"), "]\\\\");
            if (pathMatchType == MATCH_SIBLINGS) {
                rst = rst.replaceFirst("[\\d-]+,[\\d-]+", new StringBuilder("[\\\\d,-]+").reverse().toString());
            } else if (pathMatchType == MATCH_ALL) {
                rst = rst.replaceAll("\\*", new StringBuilder("[\\\\d,-]+").reverse().toString());
            }
            return new StringBuilder(rst).reverse().toString();
        }
        return "";
    }

    @Override
    public String toString() {
        // Returns "" when there are no nodes, even if resEntryName is set; otherwise nodes go root
        // first from the list's end, like "DecorView/FrameLayout[-2]/Button[2]#ok".
        String str = "";
        if (this.path.size() > 0) {
            StringBuilder strBld = new StringBuilder();
            strBld.append(this.pathRoot);
            for (int i = this.path.size() - 1; i >= 0; i--) {
                strBld.append("/").append(this.path.get(i));
            }
            if (!TextUtils.isEmpty(this.resEntryName)) {
                strBld.append("#").append(this.resEntryName);
            }
            str = strBld.toString();
        }
        return str;
    }
}
