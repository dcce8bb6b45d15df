package com.app.tetatet

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import com.app.tetatet.Activities.Settings.FlaticonActivity
import com.app.tetatet.Activities.Settings.PolicyAndPrivacyActivity
import com.app.tetatet.Activities.Settings.SettingsActivity
import com.app.tetatet.Activities.Settings.SupportActivity
import com.bumptech.glide.request.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SettingsTest : AppRunner() {
    @Test
    fun eachSettingsControlOpensItsScreenOrLink() {
        val settings = start(SettingsActivity::class.java)
        for ((id, screen) in listOf(
            R.id.policyButtonConstraintLayout to PolicyAndPrivacyActivity::class.java,
            R.id.supportCardView to SupportActivity::class.java,
            R.id.thanksCardView to FlaticonActivity::class.java
        )) {
            settings.click(id)
            // The !! make the test fail with an exception, not an assertion, when a click starts
            // nothing or starts an intent without an explicit component.
            assertEquals(screen.name, settings.started()!!.component!!.className)
        }
        settings.click(R.id.tikTokImageView)
        // No TikTok app is registered with the shadow package manager, so only the link is
        // compared.
        assertEquals("https://vm.tiktok.com/EXAMPLE00/", settings.started()!!.dataString)

        // Instagram and Telegram open their own apps, once those are installed.
        val packages = shadowOf(settings.packageManager)
        for ((id, app, link) in listOf(
            Triple(R.id.instagramImageView, "com.instagram.android", "https://instagram.com/example_account?utm_medium=copy_link"),
            Triple(R.id.telegramImageView, "org.telegram.messenger", "https://t.me/example_channel")
        )) {
            // Any activity class inside the package will do, since the assertions read only the
            // package name of the opened component.
            val launcher = ComponentName(app, "$app.Main")
            packages.addActivityIfNotPresent(launcher)
            // The MAIN/LAUNCHER filter is what makes the package look installed and launchable to
            // lookups through the shadow package manager.
            packages.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
            settings.click(id)
            val opened = settings.started()!!
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals(app, opened.component!!.packageName)
            assertEquals(link, opened.dataString)
        }
        settings.click(R.id.backSettingsConstraintLayout)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun policyPageLoadsThePolicyAndBackClosesIt() {
        val policy = start(PolicyAndPrivacyActivity::class.java)
        // Robolectric's WebView shadow only records the last loadUrl argument, so no page is
        // fetched.
        assertEquals("https://app.example/policyAndPrivacy/", shadowOf(policy.findViewById<WebView>(R.id.policyWebView)).lastLoadedUrl)
        policy.click(R.id.backPolicyConstraintLayout)
        assertTrue(policy.isFinishing)
    }

    @Test
    fun creditsAskGlideForTheirNineImagesAndBackClosesThem() {
        val credits = start(FlaticonActivity::class.java)
        val images = listOf(
            R.id.friendsImageView to "friends.png", R.id.heartImageView to "heart.png", R.id.summerImageView to "flamingo.png",
            R.id.clownImageView to "clown.png", R.id.birdsImageView to "love-bird.png", R.id.silenceImageView to "quiet.png",
            R.id.legImageView to "legs.png", R.id.eyesImageView to "eyes.png", R.id.handImageView to "hand.png"
        )
        for ((id, file) in images) {
            // Glide keeps its Request in the view's tag under this id once the load has been
            // started, so it can be read before any image arrives.
            val request = credits.findViewById<ImageView>(id).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as Request
            // The model field is private, so reflection reads it, which ties the test to that
            // field name in Glide's concrete Request class.
            val model = request.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(request)
            assertEquals("https://app.example/images/$file", model)
        }
        credits.click(R.id.backFlaticonConstraintLayout)
        assertTrue(credits.isFinishing)
    }

    @Test
    fun supportRefusesEmptyFieldsAndSendsTheMailWithTheStoredUserId() {
        val support = start(SupportActivity::class.java)
        support.findViewById<EditText>(R.id.emailEditText).setText("me@mail.example")
        support.click(R.id.sendMailCardView)
        assertEquals("Необходимо заполнить все поля", toast())
        // Gives a mail sent despite the toast time to reach the server before the check.
        idle(500)
        assertTrue(server.mails.isEmpty())

        support.findViewById<EditText>(R.id.messageEditText).setText("Привет")
        support.click(R.id.sendMailCardView)
        settle(300)
        // Both fields are filled now, so only the missing user id holds the mail back; store
        // supplies it next.
        assertTrue("the mail waits for the user's id to be stored", server.mails.isEmpty())
        store("user-1")
        // The toast text is the message GameServer's sendMail.php answers with.
        waitFor("the server's answer is shown") { toast() == "Сообщение отправлено, спасибо!" }
        assertEquals(listOf(mapOf("user_id" to "user-1", "userEmail" to "me@mail.example", "message" to "Привет")), server.mails)
    }
}
