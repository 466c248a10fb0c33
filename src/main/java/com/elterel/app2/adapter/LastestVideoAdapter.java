/*
 * Builds list rows for video items and narrows the list by title search. getNormalView recycles
 * rows through a ViewHolder and fills in the title, the view count, a relative age from
 * getStringTimeAgo, an mm:ss duration and a thumbnail fetched by the ImageFetcher. Ages are
 * measured from the moment the adapter was created. getFilter asks TotalDataManager for videos
 * whose titles start with the typed text, stores them in resultList and hands that list to the
 * base adapter when filtering finishes.
 */
package com.elterel.app2.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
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
import com.elterel.app2.object.VideoObject;

import java.util.ArrayList;
import java.util.Date;

public class LastestVideoAdapter extends DBBaseAdapter implements IYoutubePlaylistConstants, Filterable {

    public static final String TAG = LastestVideoAdapter.class.getSimpleName();
    /**
     * Loads thumbnails into row image views; the caller supplies it and all rows share it.
     */
    private ImageFetcher mImageFetcher;
    /**
     * Fixed reference time taken at construction; every row's age is computed against it, so ages
     * do not advance while the adapter lives.
     */
    private Date mCurrentDate;
    /**
     * Latest search result, written in performFiltering and passed to setListObjects in
     * publishResults.
     */
    protected ArrayList<VideoObject> resultList;

    public LastestVideoAdapter(Activity mContext, ArrayList<? extends Object> listObjects,
            ImageFetcher mImageFetcherIn) {
        super(mContext, listObjects);
        mImageFetcher = mImageFetcherIn;

        this.mCurrentDate = new Date();
    }

    /**
     * Caches a row's child views in the row's tag so findViewById runs only when a row is first
     * inflated.
     */
    private static class ViewHolder {
        public ImageView mImgThumb;
        public TextView mTvName;
        public TextView mTvNumberViews;
        public TextView mTvDate;
        public TextView mTvDuration;
    }

    @Override
    public View getAnimatedView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public View getNormalView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // views are looked up once; otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            mHolder = new ViewHolder();

            LayoutInflater mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_lastest_video, null);
            convertView.setTag(mHolder);

            mHolder.mTvName = convertView.findViewById(R.id.tv_title);
            mHolder.mTvNumberViews = convertView.findViewById(R.id.tv_numberviews);
            mHolder.mTvDate = convertView.findViewById(R.id.tv_date);
            mHolder.mTvDuration = convertView.findViewById(R.id.tv_duration);

            mHolder.mImgThumb = convertView.findViewById(R.id.img_thumb);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Items are cast to VideoObject, so the adapter's list must hold only VideoObject
        // instances or the cast throws.
        VideoObject mVideoObject = (VideoObject) mListObjects.get(position);

        mHolder.mTvName.setText(mVideoObject.getTitle());
        mHolder.mTvNumberViews.setText(String.format(mContext.getString(R.string.format_views),
                String.valueOf(mVideoObject.getViewCount())));

        // Rows without an update time hide the date field; otherwise the gap to mCurrentDate in
        // whole seconds becomes text, e.g. 10800 seconds gives 3 hours ago.
        Date mDate = mVideoObject.getTimeUpdate();
        if (mDate != null) {
            mHolder.mTvDate.setVisibility(View.VISIBLE);
            long deltaSecond = (this.mCurrentDate.getTime() - mDate.getTime()) / 1000;
            String timeAgo = getStringTimeAgo(deltaSecond);
            mHolder.mTvDate.setText(timeAgo);
        } else {
            mHolder.mTvDate.setVisibility(View.GONE);
        }
        // Formats seconds as minutes:seconds, padding single digits with a zero: 125 gives 02:05,
        // and zero or negative durations stay 00:00; minutes are not capped, so 6000 gives 100:00.
        long duration = mVideoObject.getDuration();
        String mStrDuration = "00:00";
        if (duration > 0) {
            String mStrMinute = String.valueOf(duration / 60);
            if (mStrMinute.length() == 1) {
                mStrMinute = "0" + mStrMinute;
            }
            String mStrSeconds = String.valueOf(duration % 60);
            if (mStrSeconds.length() == 1) {
                mStrSeconds = "0" + mStrSeconds;
            }
            mStrDuration = mStrMinute + ":" + mStrSeconds;
        }
        mHolder.mTvDuration.setText(mStrDuration);

        String urlPhoto = mVideoObject.getLinkThumb();
        // The thumbnail is requested only for a non-empty URL.
        if (!StringUtils.isStringEmpty(urlPhoto)) {
            mImageFetcher.loadImageNoDisplayDefault(urlPhoto, mHolder.mImgThumb);
        }
        return convertView;
    }

    /**
     * Maps an age in seconds to a phrase by checking thresholds from smallest to largest. Anything
     * under 5 seconds, including negative ages from future dates, is Just now; under 120 seconds
     * the result is either a seconds count or A minute ago. Larger ages are converted to minutes
     * and bucketed: hours below 1440, days below 10080, weeks below 44640, then months of 43200
     * minutes and years of 525600 minutes. For example 4320 minutes gives 3 days ago and 129600
     * gives 3 months ago.
     */
    public static String getStringTimeAgo(long second) {
        String str = "Unknown";
        if (second < 5L) {
            str = "Just now";
        } else if (second < 60L) {
            str = String.valueOf(second) + " seconds ago";
        } else if (second < 2 * 60L) {
            str = "A minute ago";
        } else {
            // Float division keeps the fractional part, and each bucket floors its own count: 150
            // seconds is 2.5 minutes and prints 2 minutes ago.
            double minutes = second / 60F;
            if (minutes < 60D) {
                minutes = Math.floor(minutes);
                str = String.valueOf((int) minutes) + " minutes ago";
            } else if (minutes < 120D) {
                str = "A hour ago";
            } else if (minutes < 1440D) {
                minutes = Math.floor(minutes / 60D);
                str = String.valueOf((int) minutes) + " hours ago";
            } else if (minutes < 2880D) {
                str = "Yesterday";
            } else if (minutes < 10080D) {
                minutes = Math.floor(minutes / 1440D);
                str = String.valueOf((int) minutes) + " days ago";
            } else if (minutes < 20160D) {
                str = "Last week";
            } else if (minutes < 44640D) {
                minutes = Math.floor(minutes / 10080D);
                str = String.valueOf((int) minutes) + " weeks ago";
            } else if (minutes < 87840D) {
                str = "Last Month";
            } else if (minutes < 525960D) {
                minutes = Math.floor(minutes / 43200D);
                str = String.valueOf((int) minutes) + " months ago";
            } else if (minutes < 1052640D) {
                str = "Last year";
            } else if (minutes >= 1052640D) {
                minutes = Math.floor(minutes / 525600D);
                str = String.valueOf((int) minutes) + " years ago";
            }
        }
        return str;
    }

    @Override
    public Filter getFilter() {
        // Android's Filter runs performFiltering on a background thread and publishResults on the
        // UI thread.
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null or empty constraint leaves the results empty with count zero and leaves
                // resultList unchanged.
                if (constraint != null) {
                    String data = constraint.toString();
                    if (!StringUtils.isStringEmpty(data)) {
                        // The search is a case-insensitive title prefix match over the manager's
                        // latest videos; it returns an empty list rather than null when nothing
                        // matches.
                        resultList = TotalDataManager.getInstance().getListVideoObjects(data);
                        if (resultList != null) {
                            filterResults.values = resultList;
                            filterResults.count = resultList.size();
                        }
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                    FilterResults results) {
                if (results != null) {
                    // Publishes resultList, which holds the list from the last search that had a
                    // non-empty constraint.
                    setListObjects(resultList, false);
                }
            }
        };
        return filter;
    }
}
