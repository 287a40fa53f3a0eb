/*
 * Declares three GET endpoints relative to the client's base URL. Categories takes no parameters,
 * while backgrounds and stickers page through one category and share one response type.
 */
package api;

import com.ut.blendmyphotoeditor.model.background.BackgroungMainPojo;
import com.ut.blendmyphotoeditor.model.category.CatMainPojo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
    @GET("categories")
    Call<CatMainPojo> getCategories();

    @GET("backgrounds")
    Call<BackgroungMainPojo> getBackgrounds(@Query("cat_id") int catId, @Query("page") int page);

    @GET("stickers")
    Call<BackgroungMainPojo> getStickers(@Query("cat_id") int catId, @Query("page") int page);
}
