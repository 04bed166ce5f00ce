/*
 * Shows the ZuixinFragment page, with the site path /ranking in place of /index.
 */
package com.evvazo.greenstar.fragment;

public class RankingFragment extends ZuixinFragment {

    @Override
    protected String getSitePath() {
        return "/ranking";
    }
}
