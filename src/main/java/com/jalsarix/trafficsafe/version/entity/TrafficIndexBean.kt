/*
 * Holds one index response: four nullable lists (tasks, banners, open classes, news) and two
 * non-null strings.
 */
package com.jalsarix.trafficsafe.version.entity

import java.util.ArrayList

data class TrafficIndexBean(
    val task: MutableList<TaskBean>?,//任务领取列表
    val banner: MutableList<BannerBean>?,//轮播图list
    val registration: String,//注册
    val openClassMore: String,
    val openClass: MutableList<OpenClassBean>?,//公开课list
    val news: ArrayList<NewsBean>?//新闻
)
