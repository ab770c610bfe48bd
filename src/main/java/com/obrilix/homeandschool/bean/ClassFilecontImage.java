package com.obrilix.homeandschool.bean;

import java.io.Serializable;

/**
 * An image of a class-forum post.
 */
public class ClassFilecontImage implements Serializable {
}
