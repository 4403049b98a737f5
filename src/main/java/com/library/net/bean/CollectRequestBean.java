/*
 * Request body of collectMovie. Gson serializes the private fields directly, so the class needs
 * only setters and no getters.
 */
package com.library.net.bean;

public class CollectRequestBean {
    // 1 收藏, 0 取消收藏
    private int action;
    private int id;
    private String typeId;

    public void setAction(int action) {
        this.action = action;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
