/*
 * Builds a picture page from up to three sources passed as fragment arguments, and loads the first
 * usable one into iv_photo_view with Glide.
 */
package com.jalsarix.trafficsafe.fragment

import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.jalsarix.trafficsafe.R
import com.jalsarix.trafficsafe.base.BaseFragment

/**
 * One page of the picture viewer: the picture's address, else its local path, else its URI.
 */
class PhotoFragment : BaseFragment() {

    companion object {
        /**
         * Lets Java call PhotoFragment.newInstance directly; the framework restores the arguments
         * when it recreates the fragment.
         */
        @JvmStatic
        fun newInstance(url: String?, localUrl: String?, uri: String?): PhotoFragment {
            val fragment = PhotoFragment()
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("localUrl", localUrl)
            bundle.putString("uri", uri)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initViews() {
        v = inflater.inflate(R.layout.fragment_photo, null, false)
        // Tried in the order url, localUrl, uri: url "" with localUrl "/a.jpg" picks "/a.jpg", and
        // all null or empty gives null.
        val picture = listOf("url", "localUrl", "uri").map { arguments?.getString(it) }.firstOrNull { !it.isNullOrEmpty() }
        Glide.with(this).load(picture).into(v.findViewById<ImageView>(R.id.iv_photo_view))
    }
}
