/*
 * Declares the Retrofit endpoints for the graphics, cloud and navigation services; Retrofit
 * creates the implementation in HttpClient. Each method returns a Call that has not run yet, so
 * nothing is sent until the caller calls execute or enqueue on it. Request objects are sent as
 * JSON bodies and replies are read through the Gson converter set up in HttpClient, so each
 * response type here must match the server's JSON shape. Most graphics endpoints wrap their
 * payload in ApiResponse. The cloud calls, hairColor, crossDress, dynamicFace and navigationModule
 * read their reply class directly.
 */
package com.zalvilix.foundation.libhttp.http

import api.request.AnimalRequest
import api.request.CloudColorizeRequest
import api.request.CrossDressRequest
import api.request.FaceDetectRequest
import api.request.FaceStyleRequest
import api.request.GraphFaceEditRequest
import api.request.GraphicCartoonVideoRequest
import api.request.GraphicFaceSwapRequest
import api.request.GraphicMaYiYaHeiRequest
import api.request.HairColorRequest
import api.request.Image3dRequest
import api.request.ImageEvolutionRequest
import api.request.PhotoEnhancedRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import vision.response.AnimalVideoResponse
import vision.response.ApiResponse
import vision.response.CloudColorizeResp
import response.PhotoEnhancedResponse
import vision.response.ErrorDataResponse
import vision.response.FaceDetectResp
import vision.response.GraphicCommonResp
import vision.response.GraphicsResultCommonResp
import vision.response.CelebrityBean

interface ApiService {

    /**
     * Every endpoint tags its request with a host header naming its service group. Each path
     * starts with a slash, so Retrofit resolves it against the root of the base URL and drops any
     * path the base URL carries.
     */
    @Headers("host:graphics")
    @POST("/api/public/v1/graphics/cartoon_video")
    fun cartoonVideo(@Body request: GraphicCartoonVideoRequest): Call<ApiResponse<GraphicCommonResp>>

    @Headers("host:graphics")
    @POST("/api/public/v1/graphics/face_detect")
    fun faceDetect(@Body request: FaceDetectRequest): Call<ApiResponse<FaceDetectResp>>

    @Headers("host:graphics")
    @POST("/api/public/v1/graphics/style_gan_face_edit")
    fun styleGanFaceEdit(@Body request: GraphFaceEditRequest): Call<ApiResponse<GraphicCommonResp>>

    @Headers("host:graphics")
    @POST("/api/public/v1/graphics/image_3d")
    fun image3d(@Body request: Image3dRequest): Call<ApiResponse<GraphicCommonResp>>

    @Headers("host:graphics")
    @POST("/api/public/v1/graphics/face_morphing")
    fun faceMorphing(@Body request: AnimalRequest): Call<ApiResponse<AnimalVideoResponse>>

    /**
     * Both cloud endpoints use the /api/v1 prefix instead of /api/public/v1/graphics, and neither
     * wraps its response class in ApiResponse.
     */
    @Headers("host:cloud")
    @POST("/api/v1/definition_enhance")
    fun definitionEnhance(@Body request: PhotoEnhancedRequest): Call<PhotoEnhancedResponse>

    @Headers("host:cloud")
    @POST("/api/v1/colourize")
    fun colourize(@Body params: CloudColorizeRequest): Call<CloudColorizeResp>


    @Headers("host:graphics")
    @POST("/api/public/v1/graphics/face_fake")
    fun faceFake(@Body request: GraphicMaYiYaHeiRequest): Call<ApiResponse<GraphicCommonResp>>


    @Headers("host:graphics")
    @POST("/api/public/v1/graphics/hair_color")
    fun hairColor(@Body request: HairColorRequest): Call<GraphicsResultCommonResp>

    @Headers("host:graphics")
    @POST("/api/public/v1/graphics/cross_dress")
    fun crossDress(@Body request: CrossDressRequest): Call<GraphicsResultCommonResp>

    @Headers("host:graphics")
    @POST("/api/public/v1/graphics/face_swap_v2")
    fun faceSwapV2(@Body request: GraphicFaceSwapRequest): Call<ApiResponse<GraphicCommonResp>>

    @Headers("host:graphics")
    @POST("/api/public/v1/graphics/dynamic_face")
    fun dynamicFace(@Body request: FaceStyleRequest): Call<ErrorDataResponse>

    @Headers("host:graphics")
    @POST("/api/public/v1/graphics/image_evolution")
    fun imageEvolution(@Body request: ImageEvolutionRequest): Call<ApiResponse<GraphicCommonResp>>

    /**
     * This is the only endpoint without a body: product_id and module_id travel as URL query
     * parameters.
     */
    @Headers("host:navigation")
    @POST("/api/v1/website/navigations/module")
    fun navigationModule(
        @Query("product_id") productId: String,
        @Query("module_id") moduleId: String,
    ): Call<CelebrityBean>
}
