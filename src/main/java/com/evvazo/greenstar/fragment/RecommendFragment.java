/*
 * Shows the ZuixinFragment page, with the site path /index/recommend in place of /index.
 */
package com.evvazo.greenstar.fragment;

public class RecommendFragment extends ZuixinFragment {

    @Override
    protected String getSitePath() {
        return "/index/recommend";
    }
}
