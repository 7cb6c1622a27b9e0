/*
 * Asks for one numbered page of items in a category.
 */
package com.meldanix.nashco.musicedit.tools;

public interface PageLoader {
    void loadPage(boolean fromBackground, int categoryId, int pageNum);
}
