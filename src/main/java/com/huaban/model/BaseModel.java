package com.huaban.model;

/**
 * Class BaseModel.
 * Base Model
 *
 */
public abstract class BaseModel {

}
