/*
 * Shows 13 frame drawables in a swipeable pager with a dot indicator. Each page is a SwipeFragment
 * created with its position in its arguments. The fragment turns that position into a drawable id
 * by looking up the matching name in IMAGE_NAME, then loads it with Glide. Tapping a page stores
 * that id in CoffeeConstants.Img_Res and only then starts CoffeeFull_Edit_Screen.
 */
package com.cydezo.photo.frames.editor.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.cydezo.photo.frames.editor.app.Editor.CoffeeFull_Edit_Screen

import me.relex.circleindicator.CircleIndicator

class CoffeeSelect_Background_Frame_Activity : FragmentActivity() {

  lateinit  var viewPager: ViewPager
  lateinit var imageFragmentPagerAdapter: ImageFragmentPagerAdapter
  lateinit  var indicator: CircleIndicator
    lateinit  var   context: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select__background__frame_coffee)
        context = applicationContext
        imageFragmentPagerAdapter = ImageFragmentPagerAdapter(supportFragmentManager)
        viewPager = findViewById<ViewPager>(R.id.pager)


        indicator = findViewById<CircleIndicator>(R.id.indicator)
        viewPager.adapter = imageFragmentPagerAdapter
        // Called after the adapter is attached so the indicator has the pager's pages to draw dots
        // for.
        indicator.setViewPager(viewPager)
    }


    class ImageFragmentPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {


        override fun getCount(): Int {
            // NUM_ITEMS and IMAGE_NAME both hold 13. getItem passes positions 0 to NUM_ITEMS - 1
            // straight through as indexes into IMAGE_NAME, so a larger count would throw on the
            // lookup.
            return NUM_ITEMS
        }

        override fun getItem(position: Int): Fragment {
            return SwipeFragment.newInstance(position)
        }
    }

    class SwipeFragment : Fragment() {

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val view: View = inflater.inflate(R.layout.swipe_fragment_coffee, container, false)
            val imageView: ImageView = view.findViewById(R.id.imageView1)

            // Arguments come only from newInstance; a SwipeFragment built any other way has none,
            // and the !! throws.
            val index: Int = getArguments()!!.getInt("position")
            // For position 4 this looks up "m5". getIdentifier returns 0 when no drawable has that
            // name, and that 0 would then be loaded and stored like any other id.
            val resourceId = resources.getIdentifier(IMAGE_NAME.get(index), "drawable", getContext()!!.getPackageName())

            Glide.with(this)
                    .load(resourceId)
                    .into(imageView)
            imageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    CoffeeConstants.Img_Res = resourceId
                    startActivity(Intent(getContext(), CoffeeFull_Edit_Screen::class.java))
                }
            })
            return view
        }

        companion object {
           

                        internal fun newInstance(position: Int): SwipeFragment {
                            val fragment = SwipeFragment()
                            val args = Bundle()
                            args.putInt("position", position)
                            fragment.setArguments(args)
                            return fragment
            }
        }
    }

    companion object {
        internal var NUM_ITEMS = 13
        val IMAGE_NAME = arrayOf("m1", "m2", "m3", "m4", "m5", "m6", "m7", "m8", "m9", "m10", "m11", "m12", "m13")


    }


}
