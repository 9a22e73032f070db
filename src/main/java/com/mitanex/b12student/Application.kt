/*
 * Builds one Retrofit-backed ApiService when the process starts and keeps it in a companion
 * property, so callers can use it only after onCreate has run.
 */
package com.mitanex.b12student

import androidx.core.content.ContextCompat
import com.mitanex.b12student.main.ApiService
import com.mitanex.b12student.main.Constants
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class Application : android.app.Application() {

  companion object {
    lateinit var apiService: ApiService
  }

  override fun onCreate() {
    super.onCreate()

    // Callbacks run on the main thread's executor, so response handlers can update views directly.
    apiService = Retrofit.Builder()
      .baseUrl(Constants.BACKEND_BASE_URL)
      .callbackExecutor(ContextCompat.getMainExecutor(this))
      .addConverterFactory(GsonConverterFactory.create())
      .build()
      .create(ApiService::class.java)

  }


}
