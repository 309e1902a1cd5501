/*
 * One comment filter option read from type_id, num and name, plus a selected flag that the app
 * toggles itself.
 */
package com.ralnolio.jyh.newall.network.entity.response.comment;

import com.google.gson.annotations.SerializedName;

public class CommentCondition {
    @SerializedName("type_id")
    private String typeId;
    @SerializedName("num")
    private int num;
    @SerializedName("name")
    private String name;
    /**
     * This flag is not bound to JSON, so each freshly built instance stays false until setSelected
     * changes it.
     */
    private boolean selected = false;

    public String getTypeId() {
        return typeId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }
}
