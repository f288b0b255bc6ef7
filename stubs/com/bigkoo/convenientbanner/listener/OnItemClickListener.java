// Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner, not served by the
// registry): told the item index of a tapped page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
