/*
 * Takes back a list of results, where T is the element type.
 */
package com.meldanix.nashco.musicedit.fragments;

import java.util.List;

public interface ResultCallback<T> {

    public void requesResultData(List<T> resultList);
}
