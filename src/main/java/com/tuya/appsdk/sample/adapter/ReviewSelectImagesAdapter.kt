/*
 * Shows a list of picked images in which any row whose path is null becomes an "add" tile, and
 * every other row shows the image decoded from its file with an overlay for its upload state.
 * onBindViewHolder reads each row from imageList and wires taps on the add tile, the image and the
 * delete button to the EditSelectImageListener stored in onItemClickListener. The caller must
 * assign that listener before any tap. The caller changes the list and notifies the adapter
 * itself.
 */
package com.tuya.appsdk.sample.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tuya.appsdk.sample.DemoApplication
import com.tuya.appsdk.sample.R
import com.tuya.appsdk.sample.select.model.Image
import com.tuya.appsdk.sample.util.Util
import com.tuya.appsdk.sample.view.LoadingDialog

/**
 * imageList is the list being displayed: rows are read from it only in onBindViewHolder, so
 * changing an item's state or path shows nothing until the caller notifies the adapter for that
 * row.
 */
class ReviewSelectImagesAdapter(var imageList: ArrayList<Image>, var mContext: Context) : RecyclerView.Adapter<ReviewSelectImagesAdapter.ViewHolder>() {

    private var loadingDialog: LoadingDialog? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's root layout params are applied.
        var itemView = LayoutInflater.from(mContext).inflate(R.layout.selected_image_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null path marks the placeholder slot, so only the add tile is shown and the image
        // content is hidden.
        if (imageList[position].path == null) {
            holder.llAdd.visibility = View.VISIBLE
            holder.rlContentValue.visibility = View.GONE
        } else {
            // Rows are recycled, so each bind first puts every overlay view back to a base state
            // before the state branch changes it; otherwise a spinner or delete button from an
            // earlier row would stay visible.
            holder.llAdd.visibility = View.GONE
            holder.rlContentValue.visibility = View.VISIBLE
            holder.imgDelete.visibility = View.GONE
            holder.imgContentValue.visibility = View.VISIBLE

            holder.rlState.visibility = View.VISIBLE
            holder.pbUploading.visibility = View.GONE
            holder.imgStateIcon.visibility = View.VISIBLE


            Log.e("123", "onBindViewHolder,预上传图片列表，" + position + "文件路径：" + imageList[position].path)
            // The file is decoded again on every bind; if decodeFile returns null for an
            // unreadable file, the view is left with no image.
            holder.imgContentValue.setImageBitmap(BitmapFactory.decodeFile(imageList[position].path))

            // Upload state: 0 not queued, 1 waiting, 2 uploading, 3 succeeded, 4 failed
            if (imageList[position].state == Util.I_UPLOAD_STATE_WILL) {
                holder.imgDelete.visibility = View.VISIBLE
                holder.rlState.visibility = View.GONE
            } else if (imageList[position].state == Util.I_UPLOAD_STATE_WAIT) {
                holder.imgStateIcon.setImageResource(R.drawable.img_await_white)
                holder.tvHint.text = mContext.getString(R.string.dengdai_shangchuang)
            } else if (imageList[position].state == Util.I_UPLOAD_STATE_ING) {
                holder.imgStateIcon.visibility = View.GONE
                holder.tvHint.text = mContext.getString(R.string.zhengzai_shangchuang)
                holder.pbUploading.visibility = View.VISIBLE
            } else if (imageList[position].state == Util.I_UPLOAD_STATE_SUCCESS) {
                holder.imgStateIcon.setImageResource(R.drawable.img_accomplish)
                holder.tvHint.text = mContext.getString(R.string.shangchuang_chenggon)
            } else if (imageList[position].state == Util.I_UPLOAD_STATE_FAIL) {
                holder.imgStateIcon.setImageResource(R.drawable.img_reload)
                holder.tvHint.text = mContext.getString(R.string.shangchuang_shibai)

            }


            // Both texts start hidden on each bind and appear only when the app-wide flag is on
            // and their string is non-empty; for example, an empty strYuanInfo with a non-empty
            // strSuoInfo shows only tvSuo.
            holder.tvYuan.visibility = View.GONE
            holder.tvSuo.visibility = View.GONE
            if (DemoApplication.isIsShowNetworkSpeed()) {
                if (!imageList[position].strYuanInfo.equals("")) {
                    holder.tvYuan.text = imageList[position].strYuanInfo
                    holder.tvYuan.visibility = View.VISIBLE
                }
                if (!imageList[position].strSuoInfo.equals("")) {
                    holder.tvSuo.text = imageList[position].strSuoInfo
                    holder.tvSuo.visibility = View.VISIBLE
                }
            }
        }


        // Listeners are set again on every bind, replacing those left on a recycled holder.
        holder.imgContentValue.setOnClickListener {

            // The image only responds when its upload failed (state 4). The current adapter
            // position is checked and passed, not the one captured at bind time, because the row
            // may have moved since.
            if (imageList[holder.adapterPosition].state == Util.I_UPLOAD_STATE_FAIL) {
                onItemClickListener.onEditImage(it, holder.adapterPosition)
            }
        }
        holder.llAdd.setOnClickListener {

            // No position is passed, since the add tile is a placeholder rather than an image.
            onItemClickListener.onAddImage(it)
        }

        holder.imgDelete.setOnClickListener {

            // The delete button is visible only in the not-queued state, so deletes can come only
            // from images that have not yet been queued.
            onItemClickListener.onDeleteImage(it, holder.adapterPosition)
        }

    }

    override fun getItemCount(): Int {
        // The count includes the placeholder row whenever the list holds an item with a null path.
        return imageList.size
    }

    /**
     * Each child view is looked up once, when the holder is created, so binding does no view
     * searches.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var llAdd: LinearLayout
        var rlContentValue: RelativeLayout
        var imgContentValue: ImageView
        var viewHui: View
        var imgDelete: ImageView

        var rlState: RelativeLayout
        var imgStateIcon: ImageView
        var pbUploading: ProgressBar
        var tvHint: TextView
        var tvYuan: TextView
        var tvSuo: TextView

        init {
            llAdd = itemView.findViewById(R.id.llAdd)
            rlContentValue = itemView.findViewById(R.id.rlContentValue)
            imgContentValue = itemView.findViewById(R.id.imgContentValue)
            viewHui = itemView.findViewById(R.id.viewHui)
            imgDelete = itemView.findViewById(R.id.imgDelete)
            rlState = itemView.findViewById(R.id.rlState)
            imgStateIcon = itemView.findViewById(R.id.imgStateIcon)
            pbUploading = itemView.findViewById(R.id.pbUploading)
            tvHint = itemView.findViewById(com.gicisky.coolalbum.R.id.tvHint)
            tvYuan = itemView.findViewById(R.id.tvYuan)
            tvSuo = itemView.findViewById(R.id.tvSuo)

        }
    }


    interface EditSelectImageListener {
        fun onEditImage(view: View, position: Int)
        fun onAddImage(view: View)
        fun onDeleteImage(view: View, position: Int)
    }

    /**
     * Must be assigned before any row is tapped; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onItemClickListener: EditSelectImageListener

}
