/*
 * Binds playlist cells for the grid. Each cell gets its title, a pluralised video count and a
 * thumbnail loaded through the shared ImageFetcher. Filtering asks TotalDataManager for the
 * matching playlists on the filter's worker thread, then swaps the result in on the main thread.
 * An empty query yields a null list, which shows no cells.
 */
package com.elterel.app2.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dobao.bitmap.ImageFetcher;
import com.dobao.utils.StringUtils;
import com.elterel.abtractclass.DBBaseAdapter;
import com.elterel.app2.R;
import com.elterel.app2.constanst.IYoutubePlaylistConstants;
import com.elterel.app2.data.TotalDataManager;
import com.elterel.app2.object.PlaylistObject;

import java.util.ArrayList;

/** Grid cells of playlists: thumbnail, title and number of videos. */
public class PlaylistAdapter extends DBBaseAdapter implements IYoutubePlaylistConstants, Filterable {

    private ImageFetcher mImageFetcher;

    public PlaylistAdapter(Activity mContext, ArrayList<? extends Object> listObjects,
            ImageFetcher mImageFetcherIn) {
        super(mContext, listObjects);
        mImageFetcher = mImageFetcherIn;
    }

    @Override
    public View getAnimatedView(int position, View convertView, ViewGroup parent) {
        // The base adapter never calls this, so returning null has no effect on the grid.
        return null;
    }

    @Override
    public View getNormalView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Cells are inflated only when there is no recycled view; every field is then
            // rewritten, so nothing carries over from the old row.
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_playlist, null);
        }
        // The list must hold PlaylistObject items, or this cast throws.
        PlaylistObject mPlaylistObject = (PlaylistObject) mListObjects.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(mPlaylistObject.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_number_videos)).setText(mContext.getResources()
                .getQuantityString(R.plurals.format_videos,
                        (int) mPlaylistObject.getNumberVideos(), mPlaylistObject.getNumberVideos()));
        ImageView mImgThumb = convertView.findViewById(R.id.img_thumb);
        if (!StringUtils.isStringEmpty(mPlaylistObject.getLinkThumb())) {
            mImageFetcher.loadImageNoDisplayDefault(mPlaylistObject.getLinkThumb(), mImgThumb);
        } else {
            // With no link, the image is cleared so a recycled cell does not keep another
            // playlist's thumbnail.
            mImgThumb.setImageDrawable(null);
        }
        return convertView;
    }

    /** Publishes the playlists whose titles start with the text; null for an empty text. */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Null or empty text leaves values null and count 0. publishResults then sets a
                // null list, which getCount shows as zero rows.
                if (constraint != null && !StringUtils.isStringEmpty(constraint.toString())) {
                    ArrayList<PlaylistObject> mResult = TotalDataManager.getInstance()
                            .getListPlaylistObjects(constraint.toString());
                    filterResults.values = mResult;
                    filterResults.count = mResult.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The published list is not cleared first, so the shared list that
                // TotalDataManager returned stays intact.
                setListObjects((ArrayList<?>) results.values, false);
            }
        };
    }
}
