/*
 * Shows a two-page pager under a strip of custom tab views, plus close and collected-shops
 * buttons. onCreate reads launch parameters before building views, so sourceTab and subTabIndex
 * are set when the adapter is created, tabs are styled and the pager is moved. Selecting a tab
 * restyles the old and new tabs, stores the tab's position in sourceTab and reports its name to
 * WDUT. A PluginPresenter is hooked into context, theme, lifecycle and activity starts, and finish
 * plus three of the four start overrides also notify ActivityStore.
 */
package com.jalnelix.android.wdb.my.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.tabs.TabLayout
import com.fenvolin.nav.Nav
import com.fenvolin.qualator.buyer.util.LogUtil
import com.jalnelix.android.lib.ut.WDUT
import com.jalnelix.android.wdb.business.common.base.DefaultActivity
import com.jalnelix.android.wdb.business.tool.FontUtils
import com.jalnelix.android.wdb.business.tool.WDBStatusBarUtils
import com.jalnelix.android.wdb.business.ui.origin.ForbidSlideViewPager
import com.jalnelix.android.wdb.my.R
import com.jalnelix.android.wdb.my.thor.model.collect.TabBean
import com.jalnelix.android.wdb.my.ui.adapter.ShopPagerAdapter
import com.vidan.android.navtomain.ActivityStore
import com.qualator.framework.bundle.PluginPresenter

class ShopListActivity : DefaultActivity(), View.OnClickListener {

    /**
     * Built once in initViews and given both tabs before it is attached to the pager.
     */
    private var tabAdapter: ShopPagerAdapter? = null

    //按id缓存查找过的View
    private var viewCache: HashMap<Int, View>? = null

    //外面进来的tab的位置
    private var sourceTab = 1
    /**
     * Goes unchanged to ShopPagerAdapter's constructor. sourceTab above defaults to 1, so without
     * a sourceType parameter the pager opens on the second page, and a later tab selection
     * overwrites it.
     */
    private var subTabIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        pluginPresenter.onCreate()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wdb_my_shop_list_activity)
        // Must run before initViews, because the adapter takes subTabIndex and both createTabView
        // and setupTabs read sourceTab.
        readParams()
        initViews()
    }


    private fun readParams() {
        // A missing key keeps the default, a null value gives 0, and a string toInt cannot parse
        // throws NumberFormatException; sourceType "0" opens the first page.
        if (intent != null && mParams != null && mParams.containsKey("sourceType")) {
            val currentTab = mParams["sourceType"] as String?
            sourceTab = currentTab?.toInt() ?: 0
        }

        if (intent != null && mParams != null && mParams.containsKey("subTab")) {
            val subTab = mParams["subTab"] as String?
            subTabIndex = subTab?.toInt() ?: 0
        }
    }


    private fun initViews() {
        WDBStatusBarUtils.setColor(this, Color.parseColor("#f8f8f8"))

        val tabs = ArrayList<TabBean>()
        tabs.add(TabBean( "关注的人", "0", 0))
        tabs.add(TabBean("关注的店", "1", 1))
        tabAdapter = ShopPagerAdapter(supportFragmentManager, subTabIndex)
        tabAdapter!!.setTabs(tabs)
        val viewPager = findViewById<ForbidSlideViewPager>(R.id.viewpager)
        viewPager.adapter = tabAdapter

        setupTabs(tabs)

        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_shop_collect).setOnClickListener(this)
    }

    private fun setupTabs(tabs: List<TabBean>) {
        // Custom views and tags are set only after this call, because linking to the pager creates
        // the tabs from the adapter's pages.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(
            findViewById<ForbidSlideViewPager>(
                R.id.viewpager
            ), true
        )
        // With the built-in indicator at zero height, the tab_item_indicator inside each custom
        // tab is the only visible marker.
        findViewById<TabLayout>(R.id.tab_layout).setSelectedTabIndicatorHeight(0)
        findViewById<TabLayout>(R.id.tab_layout).tabMode = TabLayout.MODE_FIXED
        findViewById<TabLayout>(R.id.tab_layout).tabGravity = TabLayout.GRAVITY_CENTER

        var i = 0
        val count = tabs.size
        while (i < count) {
            val tab = tabs[i]
            // getTabAt returns null past the last tab, so extra list entries are skipped; the
            // TabBean tag is what the listener and updateTabStyle read.
            findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)?.customView = createTabView(i, tab)
            findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)?.tag = tab
            i++
        }

        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabStyle(tab, false)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabStyle(tab, true)
                var tabName = ""
                // Without a TabBean tag, tabName stays empty and sourceTab is unchanged; a TabBean
                // whose name is null throws here.
                if (tab.tag != null && tab.tag is TabBean) {
                    val tabBean = tab.tag as TabBean
                    tabName = tabBean.name!!
                    sourceTab = tabBean.position
                }
                val pageProperties = HashMap<String, String>(1)
                pageProperties["tabUserShop"] = tabName
                LogUtil.getLogger().d("onTabSelected->" + tab.tag + ":" + tabName)
                WDUT.appendPageProperty(this@ShopListActivity, pageProperties)

                val extraParams = HashMap<String, String>(1)
                extraParams["tabUserShop"] = tabName
                WDUT.trackClickEvent("tabUserShop", extraParams)
            }
        })

        val viewPager = findViewById<ForbidSlideViewPager>(R.id.viewpager)
        // Runs after the listener is attached, so moving off page 0 fires the callbacks: with
        // sourceTab 1, tab 0 is restyled as unselected and tab 1 as selected. With sourceTab 0 no
        // selection change happens and the initial styling stays.
        viewPager.currentItem = sourceTab
    }


    companion object

    private fun updateTabStyle(tab: TabLayout.Tab, selected: Boolean) {
        // Tabs lacking a tag or custom view are left untouched.
        if (tab.tag == null || tab.customView == null) return
        val tabView = tab.customView!!
        val tabTitle = tabView.findViewById<TextView>(R.id.tab_item_title)
        val tabIcon = tabView.findViewById<ImageView>(R.id.tab_icon)
        val tabIndicator = tabView.findViewById<View>(R.id.tab_item_indicator)
        if (selected) {
            tabTitle.setTextColor(resources.getColor(R.color.wdb_my_gray00))
            tabTitle.typeface = FontUtils.getBoldFontTypeFace()
            tabIndicator.visibility = View.VISIBLE
        } else {
            tabTitle.setTextColor(resources.getColor(R.color.wdb_my_gray05))
            tabTitle.typeface = FontUtils.getNormalFontTypeFace()
            tabIndicator.visibility = View.INVISIBLE
        }
    }

    private fun createTabView(position: Int, tabBean: TabBean): View {
        val view = LayoutInflater.from(this).inflate(R.layout.wdb_my_tab_item, null)
        val tabIcon = view.findViewById<ImageView>(R.id.tab_icon)
        val tabIndicator = view.findViewById<View>(R.id.tab_item_indicator)
        val tabTitle = view.findViewById<TextView>(R.id.tab_item_title)

        // The indicator follows sourceTab while title colour and weight follow position 0, so the
        // two can differ until setupTabs moves the pager.
        if (position == sourceTab) {
            tabIndicator.visibility = View.VISIBLE
        } else {
            tabIndicator.visibility = View.INVISIBLE
        }
        tabIcon.visibility = View.GONE
        tabTitle.text = tabBean.name
        if (position == 0) {
            tabTitle.setTextColor(resources.getColor(R.color.wdb_my_gray00))
            tabTitle.typeface = FontUtils.getBoldFontTypeFace()
            tabTitle.textSize = 16f
        } else {
            tabTitle.setTextColor(resources.getColor(R.color.wdb_my_gray05))
            tabTitle.typeface = FontUtils.getNormalFontTypeFace()
            tabTitle.textSize = 16f
        }
        // A click on the custom view moves the pager to this tab's page, which in turn selects the
        // tab.
        view.setOnClickListener {
            val viewPager = findViewById<ForbidSlideViewPager>(R.id.viewpager)
            viewPager.currentItem = position
        }
        return view
    }



    override fun onResume() {
        super.onResume()
        val currentActionInfo = WDUT.getCurrentPageObject()
        // This writes filterType "0" only when the page has no properties or lacks
        // filterType. Otherwise the properties are left as they are.
        if (currentActionInfo != null && (currentActionInfo.properties == null || !currentActionInfo.properties.containsKey("filterType"))) {
            val pageProperties = HashMap<String, String>(1)
            pageProperties["filterType"] = "0"
            WDUT.appendPageProperty(this, pageProperties)
        }
    }

    override fun onClick(v: View?) {
        // A null view matches neither branch, so nothing happens.
        when(v?.id) {
            R.id.tv_shop_collect -> {
                // Navigation runs before the click is tracked; the event sends clickType 0 as an
                // integer.
                Nav.from(v?.context).toUri("weidianbuyer://wdb/collect_shop_tab")
                val extraParams = HashMap<String, Int>(1)
                extraParams["clickType"] = 0
                WDUT.trackClickEvent("collect_group_all", extraParams)
            }
            R.id.iv_close -> {
                finish()
            }
        }
    }


    /**
     * Lazily creates the cache and stores each lookup by id; a null result is stored too, so that
     * id is searched again next call, and entries are never removed.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Initialized during construction, so it already exists when the framework calls
     * attachBaseContext and onCreate.
     */
    private val pluginPresenter = PluginPresenter(this)

    override fun attachBaseContext(base: Context?) {
        // The base context is replaced by the one the presenter builds around it.
        super.attachBaseContext(pluginPresenter.createContext(base))
    }

    override fun onPause() {
        super.onPause()
        pluginPresenter.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        pluginPresenter.onDestroy()
    }

    override fun setTheme(resid: Int) {
        val t = pluginPresenter.getTheme(resid)
        // A theme id of 0 from the presenter means no replacement, so the requested theme is used.
        super.setTheme(if (t != 0) t else resid)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        pluginPresenter.startActivityForResult(intent)
        super.startActivityForResult(intent, requestCode, options)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        pluginPresenter.startActivityForResult(intent)
        super.startActivityForResult(intent, requestCode)
        ActivityStore.recordStartNext(this)

    }

    override fun startActivities(intents: Array<Intent>, options: Bundle?) {
        super.startActivities(intents, options)
        ActivityStore.recordStartNext(this)

    }

    override fun startActivityIfNeeded(intent: Intent, requestCode: Int, options: Bundle?): Boolean {
        ActivityStore.recordStartNext(this)
        return super.startActivityIfNeeded(intent, requestCode, options)

    }


    override fun finish() {
        super.finish()
        // ActivityStore is told only after the base finish has run.
        ActivityStore.detectAppTask(this)

    }

}
