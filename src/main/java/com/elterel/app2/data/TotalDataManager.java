/*
 * Process-wide holder for the current channel id, its playlists and its latest videos, reached
 * through the lazily created instance from getInstance. Screens store lists with the setters and
 * read them back or search them by title prefix. onDestroy empties the lists and drops the
 * instance, so the next getInstance call starts with nothing stored.
 */
package com.elterel.app2.data;

import com.dobao.utils.DBLog;
import com.dobao.utils.StringUtils;
import com.elterel.app2.object.PlaylistObject;
import com.elterel.app2.object.VideoObject;

import java.util.ArrayList;
import java.util.Locale;

public class TotalDataManager {

    public static final String TAG = TotalDataManager.class.getSimpleName();
    /**
     * Created on the first getInstance call and reset to null by onDestroy.
     */
    private static TotalDataManager totalDataManager;
    private String channelId;
    private ArrayList<PlaylistObject> listPlaylistObjects;
    private ArrayList<VideoObject> listLastestVideoObjects;

    public static TotalDataManager getInstance() {
        if (totalDataManager == null) {
            totalDataManager = new TotalDataManager();
        }
        return totalDataManager;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private TotalDataManager() {
    }

    /**
     * Clearing empties the very list objects handed to the setters, so any caller still holding
     * them also sees them empty.
     */
    public void onDestroy() {
        if (this.listPlaylistObjects != null) {
            this.listPlaylistObjects.clear();
            this.listPlaylistObjects = null;
        }
        if (this.listLastestVideoObjects != null) {
            this.listLastestVideoObjects.clear();
            this.listLastestVideoObjects = null;
        }
        this.channelId = null;
        // Dropping the instance makes the next getInstance call build a fresh, empty manager.
        totalDataManager = null;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public void setChannelId(String channelIdIn) {
        this.channelId = channelIdIn;
    }

    public ArrayList<PlaylistObject> getListPlaylistObjects() {
        return this.listPlaylistObjects;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setListPlaylistObjects(ArrayList<PlaylistObject> listPlaylistObjectsIn) {
        this.listPlaylistObjects = listPlaylistObjectsIn;
    }

    public ArrayList<VideoObject> getListLastestVideoObjects() {
        return this.listLastestVideoObjects;
    }

    public void setListLastestVideoObjects(ArrayList<VideoObject> listLastestVideoObjectsIn) {
        this.listLastestVideoObjects = listLastestVideoObjectsIn;
    }

    /**
     * Returns items whose lowercased title starts with the lowercased keyword, using Locale.US so
     * results do not depend on the device language; e.g. keyword cat matches Cats and Kittens but
     * not My Cat. A missing or empty stored list or an empty keyword yields an empty list, never
     * null.
     */
    public ArrayList<VideoObject> getListVideoObjects(String keyword) {
        DBLog.d(TAG, "=============>start search video keyword=" + keyword);
        ArrayList<VideoObject> listVideoObjects = new ArrayList<VideoObject>();
        if ((listLastestVideoObjects != null) && (listLastestVideoObjects.size() > 0)
                && !StringUtils.isStringEmpty(keyword)) {
            for (VideoObject mItemObject : listLastestVideoObjects) {
                if (mItemObject.getTitle().toLowerCase(Locale.US)
                        .startsWith(keyword.toLowerCase(Locale.US))) {
                    listVideoObjects.add(mItemObject);
                }
            }
        }
        return listVideoObjects;
    }

    /**
     * Overload that searches playlists by the same prefix rule; the no-argument
     * getListPlaylistObjects returns the stored list itself.
     */
    public ArrayList<PlaylistObject> getListPlaylistObjects(String keyword) {
        DBLog.d(TAG, "=============>start search playlist keyword=" + keyword);
        ArrayList<PlaylistObject> listObjects = new ArrayList<PlaylistObject>();
        if ((listPlaylistObjects != null) && (listPlaylistObjects.size() > 0)
                && !StringUtils.isStringEmpty(keyword)) {
            for (PlaylistObject mItemObject : listPlaylistObjects) {
                if (mItemObject.getTitle().toLowerCase(Locale.US)
                        .startsWith(keyword.toLowerCase(Locale.US))) {
                    listObjects.add(mItemObject);
                }
            }
        }
        return listObjects;
    }
}
