/*
 * Declares an empty class with no fields or methods.
 */
package com.obrilix.teapar.fragment;

public class ContactPresenter
{
}
