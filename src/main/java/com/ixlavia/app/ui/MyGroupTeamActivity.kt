/*
 * Shows the user's chat teams in two lists, classes and other groups, and opens a team chat when a
 * row is tapped. initView wires the title bar, both adapters and a bus subscription. initData
 * fetches every team through ContactRepo and splits them by their extServer data. It then fills
 * the two counters and adapters. A "do_create_group_team_dong" event runs initData again, so the
 * lists are rebuilt after a team is created from CreateGroupTeamActivity.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.TeamServerBean
import com.ixlavia.app.data.vm.MyGroupTeamViewModel
import com.ixlavia.app.ui.adapter.MyGroupTeamClassAdapter
import com.ixlavia.app.ui.adapter.MyGroupTeamFriendAdapter
import com.ixlavia.base.BaseVMActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.netease.nimlib.sdk.team.model.Team
import com.netease.yunxin.kit.chatkit.repo.ContactRepo
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback
import com.netease.yunxin.kit.corekit.route.XKitRouter
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MyGroupTeamActivity : BaseVMActivity<MyGroupTeamViewModel>() {


    private val mTeamFriendAdapter by lazy { MyGroupTeamFriendAdapter() }
    private val mTeamClassAdapter by lazy { MyGroupTeamClassAdapter() }


    /**
     * The view model is resolved through Koin's getViewModel.
     */
    override fun initVM(): MyGroupTeamViewModel = getViewModel()

    override fun initView(savedInstanceState: Bundle?) {
        //返回
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { v, action, extra ->
            when (action) {
                // The title bar reports clicks as integer actions; only action 2 is handled, and
                // it closes the screen.
                2 -> finish()
            }
        }

        //创建群组或组队
        findViewById<CommonTitleBar>(R.id.titleBar).rightCustomView.setOnClickListener {
            ActivityUtils.startActivity(CreateGroupTeamActivity::class.java)
        }

        //跳转到班级群聊天页面
        mTeamClassAdapter.setOnItemClickListener { _, _, position ->
            XKitRouter.Navigation.navigate(
                XKitRouter.withKey("imkit://chat/teamChat.fun.page")
                    .withParam(
                        "chat_account", mTeamClassAdapter.getItem(position)
                    ).withContext(this)
            )
        }
        // Both lists open the same team chat route, passing the item at the tapped position under
        // the key "chat_account".
        findViewById<RecyclerView>(R.id.myClasses).adapter = mTeamClassAdapter

        //跳转到群组页面
        mTeamFriendAdapter.setOnItemClickListener { _, _, position ->
            XKitRouter.Navigation.navigate(
                XKitRouter.withKey("imkit://chat/teamChat.fun.page")
                    .withParam(
                        "chat_account",
                        mTeamFriendAdapter.getItem(position)
                    )
                    .withContext(this)
            )
        }
        findViewById<RecyclerView>(R.id.myFriends).adapter = mTeamFriendAdapter

        // The observer is bound to this activity's lifecycle, and the Boolean payload is ignored,
        // so true and false both reload the teams.
        LiveEventBus
            .get("do_create_group_team_dong", Boolean::class.java)
            .observe(this) { this.initData() }
    }

    override fun initData() {
        ContactRepo.getTeamList(object : FetchCallback<List<Team>> {
            override fun onSuccess(param: List<Team>?) {
                //param 是所有群组和班级
                if (param.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tvMyClassesNum).text = "0"
                    findViewById<TextView>(R.id.tvMyFriendNum).text = "0"
                } else {
                    val classTeamList = ArrayList<Team>()
                    val friendTeamList = ArrayList<Team>()
                    param.forEach {
                        // Only teams without extServer count as friend groups. A team whose
                        // extServer parses with type "CLASS" is a class, and any other extServer
                        // puts the team in neither list. Example: teams with null, CLASS and other
                        // types give one class and one friend group.
                        if (!it.extServer.isNullOrEmpty()) {
                            //extServer字段如果不为空，根据extServer中的type来判断是否为班级
                            var teamServerBean = try {
                                GsonUtils.fromJson<TeamServerBean>(
                                    it.extServer,
                                    TeamServerBean::class.java
                                )
                            } catch (e: Exception) {
                                // A parse failure yields null, so the team is skipped instead of
                                // throwing inside the callback.
                                null
                            }
                            teamServerBean?.apply {
                                if (type == "CLASS") {
                                    //班级
                                    classTeamList.add(it)
                                }
                            }
                        } else {
                            friendTeamList.add(it)
                        }
                    }

                    // Each counter is taken from the same list handed to its adapter, so the
                    // number matches the rows shown.
                    findViewById<TextView>(R.id.tvMyClassesNum).text =
                        classTeamList.size.toString()
                    mTeamClassAdapter.setList(classTeamList)

                    findViewById<TextView>(R.id.tvMyFriendNum).text =
                        friendTeamList.size.toString()
                    mTeamFriendAdapter.setList(friendTeamList)
                }
            }

            // Exceptions and failure codes are ignored, so the screen keeps its previous contents.
            override fun onException(exception: Throwable?) {

            }

            override fun onFailed(code: Int) {

            }

        })
    }

    override fun setLayoutId(): Int = R.layout.activity_my_group_team

    /**
     * Nothing is observed from the view model; team data comes straight from ContactRepo in
     * initData.
     */
    override fun startObserve() {

    }
}
