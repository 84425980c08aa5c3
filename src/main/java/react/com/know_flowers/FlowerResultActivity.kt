/*
 * Shows the identified plant passed in the "flower" extra: its image, name and description. Both
 * the bar's back view and the back key call returnToHome(), which goes back to KnowFlowersActivity
 * instead of the previous screen.
 */
package react.com.know_flowers

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lanvelor.mobiletour.base.foundation.widget.imageview.CroppedImageView
import com.alsaria.android.imageloader.ImageLoader

class FlowerResultActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FlowerBarView(this, "植物详情", false).backView.setOnClickListener{returnToHome()}

        setContentView(R.layout.activity_flower_result)

        // Expects the Serializable Flower that ChooseFlowerActivity puts under "flower".
        val flower = intent.getSerializableExtra("flower") as Flower
        ImageLoader.load(flower.imageUrl, findViewById<CroppedImageView>(R.id.top_view), R.drawable.flower_default)
        findViewById<TextView>(R.id.name_view).text = "植物名称：${flower.name}"
        // A null or empty description shows the no-detail view instead of the detail text.
        if (!TextUtils.isEmpty(flower.description))
            findViewById<TextView>(R.id.detail_view).text = flower.description
        else findViewById<TextView>(R.id.no_detail_view).visibility = View.VISIBLE
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed here, so the picker screen underneath is never shown again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToHome()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun returnToHome(){
        val intent = Intent(this, KnowFlowersActivity::class.java)
        // CLEAR_TOP removes any activities above an existing KnowFlowersActivity in the task, such
        // as the chooser, before bringing it forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }
}
