/*
 * Data-binding adapters for any View that set layout size, gravity and margins from pixel floats
 * or dimension resource IDs, and switch visibility from strings, numbers, booleans or nullable
 * values. Each layout setter reads the view's current LayoutParams, changes one field and assigns
 * the object back, which is what makes the view request a new layout. The Int margin overloads
 * resolve the resource and delegate to the Float overloads, and Data Binding picks an overload by
 * the bound expression's type. The visibility helpers use isGone and isVisible, which switch
 * between VISIBLE and GONE, so hidden views take no space.
 */
package com.cymetor.uicomponents.viewbinding

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.ActionBar
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.databinding.BindingAdapter
import androidx.drawerlayout.widget.DrawerLayout

object ViewBindingAdapter {

    @JvmStatic
    @BindingAdapter("android:layout_width")
    fun setLayoutWidth(view: View, value: Int) {
        // ID 0 leaves the current width unchanged, unlike the margin setters below, where 0 means
        // a zero margin.
        if (value != 0) {
            val params = view.layoutParams
            // getDimensionPixelSize rounds to whole pixels, so 10.6px becomes 11.
            params.width = view.resources.getDimensionPixelSize(value)
            view.layoutParams = params
        }
    }

    @JvmStatic
    @BindingAdapter("android:layout_height")
    fun setLayoutHeight(view: View, value: Int) {
        if (value != 0) {
            val params = view.layoutParams
            params.height = view.resources.getDimensionPixelSize(value)
            view.layoutParams = params
        }
    }

    @JvmStatic
    @BindingAdapter("android:layout_width")
    fun setLayoutWidth(view: View, value: Float) {
        val params = view.layoutParams
        // toInt truncates toward zero, so 48.9f gives 48, while -1f and -2f map to MATCH_PARENT
        // and WRAP_CONTENT.
        params.width = value.toInt()
        view.layoutParams = params
    }

    @JvmStatic
    @BindingAdapter("android:layout_height")
    fun setLayoutHeight(view: View, value: Float) {
        val params = view.layoutParams
        params.height = value.toInt()
        view.layoutParams = params
    }

    @JvmStatic
    @BindingAdapter("android:layout_gravity")
    fun setLayoutGravity(view: View, gravity: Int) {
        val params = view.layoutParams
        // Each of these four LayoutParams types declares its own gravity field, so each needs its
        // own smart-cast branch. Any other parent returns early without reassigning the params, so
        // no new layout is requested.
        when (params) {
            is ActionBar.LayoutParams -> {
                params.gravity = gravity
            }
            is DrawerLayout.LayoutParams -> {
                params.gravity = gravity
            }
            is FrameLayout.LayoutParams -> {
                params.gravity = gravity
            }
            is android.app.ActionBar.LayoutParams -> {
                params.gravity = gravity
            }
            else -> return
        }
        view.layoutParams = params
    }

    @JvmStatic
    @BindingAdapter("android:layout_marginTop")
    fun setLayoutMarginTop(view: View, dimension: Float) {
        val params = view.layoutParams
        // Params without margins are left as they are but are still assigned back below.
        if (params is ViewGroup.MarginLayoutParams) {
            params.topMargin = dimension.toInt()
        }
        view.layoutParams = params
    }

    @JvmStatic
    @BindingAdapter("android:layout_marginBottom")
    fun setLayoutMarginBottom(view: View, dimension: Float) {
        val params = view.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            params.bottomMargin = dimension.toInt()
        }
        view.layoutParams = params
    }

    @JvmStatic
    @BindingAdapter("android:layout_marginStart")
    fun setLayoutMarginStart(view: View, dimension: Float) {
        val params = view.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            params.marginStart = dimension.toInt()
        }
        view.layoutParams = params
    }

    @JvmStatic
    @BindingAdapter("android:layout_marginEnd")
    fun setLayoutMarginEnd(view: View, dimension: Float) {
        val params = view.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            params.marginEnd = dimension.toInt()
        }
        view.layoutParams = params
    }

    @JvmStatic
    @BindingAdapter("android:layout_marginTop")
    fun setLayoutMarginTop(view: View, dimension: Int) {
        // ID 0 gives a zero margin. Otherwise getDimension returns an unrounded float that the
        // Float overload truncates, so 12.75px becomes a 12px margin.
        setLayoutMarginTop(view, if (dimension == 0) 0f else view.resources.getDimension(dimension))
    }

    @JvmStatic
    @BindingAdapter("android:layout_marginBottom")
    fun setLayoutMarginBottom(view: View, dimension: Int) {
        setLayoutMarginBottom(view, if (dimension == 0) 0f else view.resources.getDimension(dimension))
    }

    @JvmStatic
    @BindingAdapter("android:layout_marginStart")
    fun setLayoutMarginStart(view: View, dimension: Int) {
        setLayoutMarginStart(view, if (dimension == 0) 0f else view.resources.getDimension(dimension))
    }

    @JvmStatic
    @BindingAdapter("android:layout_marginEnd")
    fun setLayoutMarginEnd(view: View, dimension: Int) {
        setLayoutMarginEnd(view, if (dimension == 0) 0f else view.resources.getDimension(dimension))
    }

    @JvmStatic
    @BindingAdapter("goneIfEmpty")
    fun goneIfEmpty(view: View, resource: Int?) {
        // Null or 0 becomes a null string, which hides the view. Otherwise the resolved text
        // decides, so a resource holding only spaces also hides it.
        goneIfEmpty(view, if (resource == null || resource == 0) null else view.resources.getString(resource))
    }

    @JvmStatic
    @BindingAdapter("goneIfZero")
    fun goneIfZero(view: View, value: Float?) {
        // Only null or exactly 0f hides the view, so 0.0001f keeps it visible.
        view.isGone = value == null || value == 0f
    }

    @JvmStatic
    @BindingAdapter("goneIfEmpty")
    fun goneIfEmpty(view: View, string: String?) {
        // trim drops leading and trailing whitespace, so "  " counts as empty and hides the view.
        view.isGone = string == null || string.trim().length == 0
    }

    @JvmStatic
    @BindingAdapter("visibleIfEmpty")
    fun visibleIfEmpty(view: View, resource: Int?) {
        // Uses the same emptiness test as goneIfEmpty, but an empty value makes the view visible
        // and anything else makes it GONE.
        visibleIfEmpty(view, if (resource == null || resource == 0) null else view.resources.getString(resource))
    }

    @JvmStatic
    @BindingAdapter("visibleIfEmpty")
    fun visibleIfEmpty(view: View, string: String?) {
        view.isVisible = string == null || string.trim().isEmpty()
    }

    @JvmStatic
    @BindingAdapter("visibleIfZero")
    fun visibleIfZero(view: View, value: Float?) {
        // The inverse of goneIfZero: null or 0f shows the view, and any other value makes it GONE.
        view.isVisible = value == null || value == 0f
    }

    @JvmStatic
    @BindingAdapter("goneIfTrue")
    fun goneIfTrue(view: View, bool: Boolean?) {
        // A null Boolean counts as not true, so the view stays visible, and only an explicit true
        // hides it.
        view.isGone = bool == true
    }

    @JvmStatic
    @BindingAdapter("visibleIfTrue")
    fun visibleIfTrue(view: View, bool: Boolean?) {
        // Here null makes the view GONE, because only an explicit true shows it.
        view.isVisible = bool == true
    }

    @JvmStatic
    @BindingAdapter("goneIfNull")
    fun goneIfNull(view: View, any: Any?) {
        view.isGone = any == null
    }

    @JvmStatic
    @BindingAdapter("visibleIfNull")
    fun visibleIfNull(view: View, any: Any?) {
        view.isVisible = any == null
    }
}
