/*
 * Empty serializable type that adds no fields or methods of its own.
 */
package com.obrilix.homeandschool.bean;

import java.io.Serializable;

public class BaseInfo implements Serializable {
}
