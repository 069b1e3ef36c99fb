// Stand-in for the removed kotlin-android-extensions plugin: the view accessors of layout
// activity_main that MainActivity imports, each a findViewById of the same-named id.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tuya.appsdk.sample.R
import com.tuya.appsdk.sample.view.SlideRecyclerView

/**
 * Unlike the plugin's synthetic accessors, which cache each found view, these accessors look the
 * view up again on every read, and imgIcon searches only inside llNoDevView.
 */
val Activity.imgMenu: ImageView get() = findViewById(R.id.imgMenu)
val Activity.imgScan: ImageView get() = findViewById(R.id.imgScan)
val Activity.imgAdd: ImageView get() = findViewById(R.id.imgAdd)
val Activity.btnAdd: Button get() = findViewById(R.id.btnAdd)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.slideRecyclerView: SlideRecyclerView get() = findViewById(R.id.slideRecyclerView)
val Activity.tvUserName: TextView get() = findViewById(R.id.tvUserName)
val Activity.rlItem1: RelativeLayout get() = findViewById(R.id.rlItem1)
val Activity.rlItem2: RelativeLayout get() = findViewById(R.id.rlItem2)
val Activity.rlItem3: RelativeLayout get() = findViewById(R.id.rlItem3)
val Activity.tvLogout: TextView get() = findViewById(R.id.tvLogout)
val Activity.tvVersion: TextView get() = findViewById(R.id.tvVersion)
val Activity.srlRefresh: SwipeRefreshLayout get() = findViewById(R.id.srlRefresh)
val Activity.llNoDevView: LinearLayout get() = findViewById(R.id.llNoDevView)
val Activity.imgIcon: ImageView get() = llNoDevView.findViewById(R.id.imgIcon)
val Activity.tvNetworkError: TextView get() = findViewById(R.id.tvNetworkError)
val Activity.tvHint: TextView get() = findViewById(R.id.tvHint)
