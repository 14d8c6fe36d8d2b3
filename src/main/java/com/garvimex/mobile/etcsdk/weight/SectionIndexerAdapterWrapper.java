/*
 * Adds section indexing to a sticky-header adapter wrapper by forwarding every SectionIndexer call
 * unchanged to the wrapped adapter, which is cast once in the constructor, so section and position
 * numbers are always the delegate's own.
 */
package com.garvimex.mobile.etcsdk.weight;

import android.content.Context;
import android.widget.SectionIndexer;

/**
 * This class wraps a StickyListHeaderAdapter and forwards the {@link SectionIndexer} calls to it.
 * The wrapped adapter must implement {@link SectionIndexer}, otherwise a {@link ClassCastException} is thrown.
 */
class SectionIndexerAdapterWrapper extends AdapterWrapper implements SectionIndexer {

    /**
     * Same object as the delegate given to the superclass, held under the SectionIndexer type so
     * each call below is a plain forward.
     */
    final SectionIndexer mSectionIndexerDelegate;

    SectionIndexerAdapterWrapper(Context context, StickyListHeadersAdapter delegate) {
        super(context, delegate);
        // cast here so that an adapter without SectionIndexer fails as early as possible
        mSectionIndexerDelegate = (SectionIndexer) delegate;
    }

    @Override
    public int getPositionForSection(int section) {
        return mSectionIndexerDelegate.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return mSectionIndexerDelegate.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return mSectionIndexerDelegate.getSections();
    }
}
