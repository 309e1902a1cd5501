/*
 * Empty marker interface bounding the model type that CommonActivity and CommonFragment hand to
 * their presenters.
 */
package com.common.library.commons.mvp;

public interface BaseModel {

}
