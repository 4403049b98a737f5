/*
 * Declares the server endpoints as Retrofit methods that return RxJava Observables; a request goes
 * out only when the Observable is subscribed. Paths resolve against the host given to ApiFactory,
 * except getVideoDanMu, whose @Url carries a full address. Bean objects travel as JSON bodies, the
 * logins, SMS and feedback as form fields, and lookups as query strings. checkVersion and
 * getVideoDanMu are the only answers not wrapped in BaseResponse.
 */
package com.library.net.http;

import com.library.net.bean.AdConfigBean;
import com.library.net.bean.BaseResponse;
import com.library.net.bean.CheckTypeBack;
import com.library.net.bean.CollectRequestBean;
import com.library.net.bean.DanMuBack;
import com.library.net.bean.DetailBodyBean;
import com.library.net.bean.HistoryBack;
import com.library.net.bean.HistoryRequestBean;
import com.library.net.bean.HotSearchBack;
import com.library.net.bean.IntroduceBodyBean;
import com.library.net.bean.PlatFormBack;
import com.library.net.bean.PraiseBack;
import com.library.net.bean.RecommendData;
import com.library.net.bean.RecommendTypeBack;
import com.library.net.bean.TaskConfigBean;
import com.library.net.bean.TaskIdsBack;
import com.library.net.bean.UserInfoBean;
import com.library.net.bean.VersionBack;
import com.library.net.bean.VideoDetailBack;
import com.library.net.bean.VideoDetailRecommendBack;
import com.library.net.bean.VideoIntroduceBack;
import com.library.net.bean.VisitorBack;
import com.library.net.bean.WatchAdRequestBean;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * All answers are BaseResponse {code (200 = ok), msg, data} unless noted. The user is the one of
 * the "token" header (see ApiFactory).
 */
public interface ApiService {

    // a visitor account for the device (header deviceId); data.token becomes the header token
    @POST("api/user/visitor")
    Observable<BaseResponse<VisitorBack>> getVisitorInfo();

    /**
     * Account of the current token header, including the isVip flag that AdConfigUtils checks.
     */
    @GET("api/user/info")
    Observable<BaseResponse<UserInfoBean>> getUserInfo();

    // data: minutes left on the welfare box, as a string
    @GET("api/user/boxTime")
    Observable<BaseResponse<String>> getBoxTime();

    /**
     * data is the PlatFormBack that SpManager.savePlatFormBack persists.
     */
    @GET("api/platform")
    Observable<BaseResponse<PlatFormBack>> getPlatform();

    /**
     * data is a list of whole configs, each with its own slot items.
     */
    @GET("api/task/config")
    Observable<BaseResponse<List<TaskConfigBean>>> getTaskBaseConfig();

    /**
     * Ad code ids for each slot, later matched by AdUtils.getAdId on type and pageId.
     */
    @GET("api/task/ids")
    Observable<BaseResponse<TaskIdsBack>> getTaskId();

    // not wrapped: {version, url}
    @GET("api/app/version")
    Observable<VersionBack> checkVersion();

    /**
     * Hot keywords, each wrapped in a HotSearchBack.
     */
    @GET("api/movie/hotSearch")
    Observable<BaseResponse<List<HotSearchBack>>> hotSearch();

    /**
     * Movie categories as id and name pairs.
     */
    @GET("api/movie/types")
    Observable<BaseResponse<List<CheckTypeBack>>> checkTypeList();

    /**
     * Recommendation categories as id and name pairs.
     */
    @GET("api/recommend/types")
    Observable<BaseResponse<List<RecommendTypeBack>>> recommendType();

    /**
     * The optional DetailBodyBean fields choose the source and episode. The answer's url is the
     * page that analysisMovieUrl resolves next.
     */
    @POST("api/movie/detail")
    Observable<BaseResponse<VideoDetailBack>> videoDetail(@Body DetailBodyBean bean);

    // query playerUrl (episode page URL), playerId; data: the playable media URL
    @GET("api/movie/analysis")
    Observable<BaseResponse<String>> analysisMovieUrl(@QueryMap Map<String, String> params);

    // full URL: danMuApi + episode page URL; not wrapped: {danmuku: [[sec, ..., colour?, text]]}
    @GET
    Observable<DanMuBack> getVideoDanMu(@Url String fullUrl);

    // query episodeIndex, movieId, typeId; data.collect: whether the user collected the movie
    @GET("api/movie/praise")
    Observable<BaseResponse<PraiseBack>> totalPraise(@QueryMap Map<String, Object> params);

    // query typeId
    @GET("api/movie/moreLike")
    Observable<BaseResponse<List<VideoDetailRecommendBack>>> moreLike(@QueryMap Map<String, Object> params);

    /**
     * Cover, credits and synopsis for one movie.
     */
    @POST("api/movie/desc")
    Observable<BaseResponse<VideoIntroduceBack>> movieDesc(@Body IntroduceBodyBean bean);

    /**
     * Records a watch position; data is left untyped as Object.
     */
    @POST("api/movie/history")
    Observable<BaseResponse<Object>> commitHistotyMovie(@Body HistoryRequestBean bean);

    // action 1 collects, 0 removes
    @POST("api/movie/collect")
    Observable<BaseResponse<Object>> collectMovie(@Body CollectRequestBean bean);

    /**
     * Reports one ad view; AdsTest checks that adConfigId, adId and userAction reach the server.
     */
    @POST("api/ad/watch")
    Observable<BaseResponse<Object>> watchAd(@Body WatchAdRequestBean bean);

    /**
     * The AdConfigBean answer has its own storage in SpManager.saveAdConfig.
     */
    @GET("api/ad/config")
    Observable<BaseResponse<AdConfigBean>> getAdConfig();

    /**
     * Form-encoded login. It answers the same VisitorBack as the visitor call, and AdsTest stores
     * its token and sets it as the header token.
     */
    @FormUrlEncoded
    @POST("api/user/login")
    Observable<BaseResponse<VisitorBack>> accountLogin(@Field("account") String account, @Field("password") String password);

    /**
     * Requests a code for the phone number; phoneLogin then sends the number with that code.
     */
    @FormUrlEncoded
    @POST("api/user/sms")
    Observable<BaseResponse<Object>> sendSmsCode(@Field("phone") String phone);

    /**
     * Form-encoded phone login that answers a VisitorBack carrying the new token.
     */
    @FormUrlEncoded
    @POST("api/user/phoneLogin")
    Observable<BaseResponse<VisitorBack>> phoneLogin(@Field("phone") String phone, @Field("code") String code);

    /**
     * Retrofit URL-encodes the keyword query value, so spaces and non-ASCII text pass through
     * intact.
     */
    @GET("api/movie/search")
    Observable<BaseResponse<List<HistoryBack>>> searchMovie(@Query("keyword") String keyword);

    /**
     * Movies the current user collected, as HistoryBack cards.
     */
    @GET("api/movie/collectList")
    Observable<BaseResponse<List<HistoryBack>>> collectList();

    /**
     * Ranked movies, as the same card type.
     */
    @GET("api/movie/rank")
    Observable<BaseResponse<List<HistoryBack>>> rankList();

    /**
     * Movies of one category, chosen by the typeId query.
     */
    @GET("api/movie/typeList")
    Observable<BaseResponse<List<HistoryBack>>> typeMovies(@Query("typeId") String typeId);

    /**
     * Recommendation blocks as RecommendData items.
     */
    @GET("api/recommend/list")
    Observable<BaseResponse<List<RecommendData>>> recommendList();

    /**
     * Sends the feedback text as one form field.
     */
    @FormUrlEncoded
    @POST("api/feedback")
    Observable<BaseResponse<Object>> feedback(@Field("content") String content);
}
