/*
 * Turns the video-list JSON array into a map of Video objects keyed by video id, plus the ids of
 * videos that have a preview, and returns both in GettingVideoData. Each element yields one Video
 * with its files, optional chapters, resources, live-event start, thumbnails and product ids. A
 * TodayVideoHandler created for each parse receives every video along with its tag and upload
 * date. Any JSONException discards all parsed videos, logs the error and returns null.
 */
package com.brideno.refactor.usecase.request;

import android.text.TextUtils;

import com.brideno.core.Chapter;
import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Video;
import com.brideno.refactor.todayTab.TodayVideoHandler;
import com.brideno.refactor.usecase.base.GettingArrayResponseUseCase;
import com.brideno.refactor.usecase.data.GettingVideoData;
import com.brideno.utilities.IssueLoggingReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GettingVideoDataUseCase extends GettingArrayResponseUseCase<GettingVideoData> {

    @Override
    protected String getTag() {
        // Videos is used both as the request tag that dispose cancels by and as the cache key.
        return "Videos";
    }

    @Override
    protected String getNameCacheKey() {
        return "Videos";
    }

    @Override
    protected GettingVideoData parseData(JSONArray response) {
        try {
            int size = response.length();
            TodayVideoHandler todayVideoHandler = new TodayVideoHandler();
            Map<String, Video> vidAppVideos = new HashMap<>();
            ArrayList<String> previewItems = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                Video video = new Video();
                String VideoId = response.getJSONObject(i).getString("VideoId");
                video.setVideoId(VideoId);
                video.setTag(response.getJSONObject(i).optString("Tag"));
                video.setOriginalFilename(response.getJSONObject(i).getString("OriginalFilename"));
                video.setTitle(response.getJSONObject(i).getString("Title"));
                video.setSubtitle(response.getJSONObject(i).getString("Subtitle"));
                video.setDescription(response.getJSONObject(i).getString("Description"));
                video.setThumbnailSource(response.getJSONObject(i).getString("ThumbnailSource"));
                video.setPreviewVideoId(response.getJSONObject(i).getString("PreviewVideoId"));
                video.setDurationSeconds(response.getJSONObject(i).getString("DurationSeconds"));
                // For the one app id compared here, product ids longer than five characters get a
                // .1 suffix: abcdef becomes abcdef.1, while abcde stays as it is.
                if (LVATabUtilities.getAppId().equals("EXAMPLE_APP_ID") && response.getJSONObject(i).getString("ProductId").length() > 5) {
                    video.setProductId(response.getJSONObject(i).getString("ProductId") + ".1");
                } else {
                    video.setProductId(response.getJSONObject(i).getString("ProductId"));
                }
                video.setDataSource(response.getJSONObject(i).getString("DataSource"));
                video.setSourceId(response.getJSONObject(i).optString("SourceId"));
                String type = response.getJSONObject(i).getString("Type");
                video.setType(type);
                video.setTabItemPosition(i + 1);
                // True only for the exact string Published.
                video.setPublished(response.getJSONObject(i).optString("Published").equals("Published") ? true : false);
                video.setInstructionalVideoId(response.getJSONObject(i).optString("InstructionalVideoId"));
                // Kept as an integer; -2 is stored when the field is missing or not a number,
                // which keeps it distinct from 0 and 1.
                video.setAccessibleInApp(response.getJSONObject(i).optInt("AccessibleInApp", -2));
                video.setJWPlayerId(response.getJSONObject(i).optString("JWPlayerId"));
                // Files is required, so its absence throws and aborts the whole parse.
                JSONArray fileArray = response.getJSONObject(i).getJSONArray("Files");

                Map<String, File> mfiles = new HashMap<>();
                for (int indexFile = 0; indexFile < fileArray.length(); indexFile++) {
                    File file = new File();

                    String videoFileId = fileArray.getJSONObject(indexFile).optString("VideoFileId");
                    file.setVideoFileId(videoFileId);
                    file.setVideoId(VideoId);
                    file.setType(fileArray.getJSONObject(indexFile).getString("Type"));
                    file.setUrl(fileArray.getJSONObject(indexFile).getString("URL"));
                    file.setSize(fileArray.getJSONObject(indexFile).getString("Size"));
                    file.setLanguageDisplayName(fileArray.getJSONObject(indexFile).optString("LanguageDisplayName"));
                    file.setLanguageCode(fileArray.getJSONObject(indexFile).optString("LanguageCode"));
                    // Files are keyed by VideoFileId, which is read with optString, so files
                    // without an id share the empty key and only the last of them is kept.
                    mfiles.put(videoFileId, file);
                }

                video.setFiles(mfiles);

                // Chapters is optional; each chapter is keyed by its ChapterId, and a repeated id
                // keeps the last chapter.
                JSONArray chapters = response.getJSONObject(i).optJSONArray("Chapters");
                if (chapters != null && chapters.length() > 0) {
                    Map<String, Chapter> mChapters = new HashMap<>();
                    for (int index = 0; index < chapters.length(); index++) {
                        Chapter chapter = new Chapter();
                        String idChapter = chapters.getJSONObject(index).getString("ChapterId");
                        chapter.setChapterId(idChapter);
                        chapter.setAppId(chapters.getJSONObject(index).getString("AppId"));
                        chapter.setVideoId(chapters.getJSONObject(index).getString("VideoId"));
                        chapter.setTitle(chapters.getJSONObject(index).getString("Title"));
                        chapter.setVideoEntryTime(chapters.getJSONObject(index).getString("VideoEntryTime"));
                        chapter.setPosition(chapters.getJSONObject(index).getString("Position"));

                        mChapters.put(idChapter, chapter);
                    }
                    video.setChapters(mChapters);
                }

                // Unlike in the tab parser, Resources is required here because getJSONArray throws
                // when it is missing; an empty array leaves resources unset.
                JSONArray resources = response.getJSONObject(i).getJSONArray("Resources");
                if (resources.length() > 0) {
                    List<Resource> listResource = new ArrayList<>();
                    for (int j = 0; j < resources.length(); j++) {
                        Resource file = new Resource();
                        file.setParentId(VideoId);
                        file.setParentType(type);
                        file.setResourceId(resources.getJSONObject(j).getString("ResourceId"));
                        file.setTitle(resources.getJSONObject(j).getString("Title"));
                        file.setType(resources.getJSONObject(j).getString("Type"));
                        file.setUrl(resources.getJSONObject(j).getString("Url"));

                        listResource.add(file);
                    }
                    video.setResources(listResource);
                }

                // Only a non-empty LiveEventStartDate is stored, so videos without one keep their
                // default timestamp.
                JSONObject properties = response.getJSONObject(i).optJSONObject("Properties");
                if (properties != null) {
                    String liveEventStartDate = properties.optString("LiveEventStartDate");
                    if (!TextUtils.isEmpty(liveEventStartDate))
                        video.setTimestampLiveStream(liveEventStartDate);
                }
                JSONObject thumbnail = response.getJSONObject(i).optJSONObject("Thumbnails");
                if (thumbnail != null) {
                    video.setThumbnails(thumbnail.optString("medium"));
                    video.setSmallThumbnail(thumbnail.optString("small"));
                }

                // Same preview test as for tabs: empty, -1 and 0 all mean no preview.
                if (!video.getPreviewVideoId().equals("") && !video.getPreviewVideoId().equals("-1") && !video.getPreviewVideoId().equals("0"))
                    previewItems.add(video.getVideoId());

                String sourceDateUploaded = response.getJSONObject(i).optString("SourceDateUploaded");
                // Called for every video, with an empty date string when SourceDateUploaded is
                // absent.
                todayVideoHandler.setupTodayTabItem(video.getTag(), sourceDateUploaded, video);

                JSONArray sourceProductIds = response.getJSONObject(i).optJSONArray("SourceProductIDs");
                if (sourceProductIds != null) {
                    int sizeSourceProducts = sourceProductIds.length();
                    if (sizeSourceProducts > 0) {
                        // Duplicates collapse in the set; an empty or missing array leaves the
                        // value unset.
                        Set<String> setSourceProducts = new HashSet<String>();
                        for (int iSP = 0; iSP < sizeSourceProducts; iSP++) {
                            setSourceProducts.add(sourceProductIds.getString(iSP));
                        }
                        video.setSourceProductIDs(setSourceProducts);
                    }
                }

                // A repeated VideoId replaces the earlier video.
                vidAppVideos.put(VideoId, video);
            }
            return new GettingVideoData(vidAppVideos, previewItems);
        } catch (JSONException e) {
            IssueLoggingReport.addLoggingError("TAG", getTag());
            IssueLoggingReport.logReportIssue(e);
        }
        return null;
    }
}
