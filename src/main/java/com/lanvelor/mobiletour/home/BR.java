/*
 * Integer ids for binding variables, shared by the mapper's name table and the bindings.
 */
package com.lanvelor.mobiletour.home;

/**
 * Variable ids of the home module's binding layouts (HomePage1BindingImpl uses 4 for viewModel).
 */
public class BR {
    public static final int _all = 0;

    public static final int viewModel = 4;
}
