/*
 * A Retrofit interface: relative paths resolve against the base URL NetworkClient builds with,
 * while an absolute URL passed to getContent replaces that base.
 */
package com.ixtedex.thailand.news.network;

import com.ixtedex.thailand.news.Model.FCMTopic;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/** The app's API server and the news sites' feeds. */
public interface APIService {

    /**
     * The JSON body is parsed into the list by the Gson converter, since the scalars converter
     * only handles String and primitive types.
     */
    @GET("fcm/topics")
    Call<List<FCMTopic>> getFCMTopicByCountry(@Query("projectId") String projectId);

    /** The body of any URL, such as a feed. */
    @GET
    Call<String> getContent(@Url String url);
}
