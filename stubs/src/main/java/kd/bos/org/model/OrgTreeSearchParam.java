// Stand-in (stubs/) for the host platform's org tree search request.
package kd.bos.org.model;

import kd.bos.mvc.list.ListView;

public class OrgTreeSearchParam {
    private final String searchText;
    private final ListView listView;
    private final String orgFuncId;
    private boolean clickNode;

    public OrgTreeSearchParam(String searchText, ListView listView, String orgFuncId) {
        this.searchText = searchText;
        this.listView = listView;
        this.orgFuncId = orgFuncId;
    }

    public String getSearchText() {
        return searchText;
    }

    public ListView getListView() {
        return listView;
    }

    public String getOrgFuncId() {
        return orgFuncId;
    }

    public boolean isClickNode() {
        return clickNode;
    }

    public void setClickNode(boolean clickNode) {
        this.clickNode = clickNode;
    }
}
