/*
 * Points LtprWeb at its own pair of preference keys; everything else is inherited.
 */
package com.garrirex.lottoyeon720;

/**
 * The winning-numbers page: LtprWeb reading the keys saved for it.
 */
public class LtprWebYeon extends LtprWeb {
    public LtprWebYeon() {
        urlKey = "goWebUrlYeon";
        titleKey = "goWebTitleYeon";
    }
}
