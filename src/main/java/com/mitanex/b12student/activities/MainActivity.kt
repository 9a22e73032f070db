/*
 * Acts as a launch screen that routes the user. With no stored refresh token it opens email login.
 * Otherwise it waits for AppAuth to refresh the token, then opens home on success or login on
 * failure.
 */
package com.mitanex.b12student.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.mitanex.b12student.activities.home.HomeActivity
import com.mitanex.b12student.activities.login.EmailLoginActivity
import com.mitanex.b12student.databinding.ActivityMainBinding
import com.mitanex.b12student.main.helpers.AppAuth
import com.mitanex.b12student.main.helpers.LocalPreferences

class MainActivity : AppCompatActivity() {
  private lateinit var binding: ActivityMainBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = ActivityMainBinding.inflate(layoutInflater)
    setContentView(binding.root)

    val token = LocalPreferences.getRefreshToken(this)

    // A missing token and an empty stored token both count as signed out.
    if (token.isNullOrEmpty()) {
      startActivity(Intent(this, EmailLoginActivity::class.java))
      finishAffinity()
    } else {
      AppAuth.refreshNewToken(this) { success ->
        if (success) {
          startActivity(Intent(this, HomeActivity::class.java))
        } else {
          startActivity(Intent(this, EmailLoginActivity::class.java))
        }
        // Runs after either start, so this activity and those below it in the task close and only
        // the new screen remains.
        finishAffinity()
      }
    }


  }
}
