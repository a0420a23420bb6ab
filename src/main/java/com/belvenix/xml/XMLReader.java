/*
 * Downloads an XML feed through HttpUtil.getMethod and walks it with an Android pull parser,
 * turning each article element into an Article with optional lists of Video, Audio, Photo and
 * Draft children. Start tags create the current object or list, and leaf tags fill the current
 * object through nextText. End tags of vedio, audio, photo, draft and article attach what was
 * built. The current article, child objects and lists are locals shared across loop iterations, so
 * the feed must open each container before its children.
 */
package com.belvenix.xml;

import android.util.Log;
import android.util.Xml;

import com.belvenix.model.Article;
import com.belvenix.model.Audio;
import com.belvenix.model.Draft;
import com.belvenix.model.Photo;
import com.belvenix.model.Video;
import com.belvenix.service.HttpUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XMLReader {
	private static final String tag = "XMLReader";
	/**
	 * Parses the article feed at url and appends each Article to articles, returning that same list,
	 * so callers can collect several pages into one list. A tag met out of its expected order ends
	 * in a NullPointerException thrown to the caller.
	 */
	public static List<Article> getEditorList(List<Article>articles,String url) throws Throwable{
		  //创建url
		  URL target = new URL(url);
		  Log.i(tag,"url="+target);
		  // articles must be non-null, since it is dereferenced here before any parsing.
		  Log.i(tag,"???????????????????????articles="+articles.toString());
		  //定义article_list
		  List<Video> videos =null;
		  List<Audio>  audios =null;
		  List<Photo> photos =null;
		  List<Draft> drafts =null;
		  //drafts
		  Draft draft =null;
		  //vedio
		  Video vedio=null;
		  
		  //音频的
		  Audio audio = null;
		  //图片的
		  Photo photo = null;
		  //article
		  Article article=null;
		  
		  //解析xml
		  XmlPullParser xmlPullParser=Xml.newPullParser();
		  //开始解析
		  InputStream inStream = HttpUtil.getMethod(url);
		  // The stream is decoded as UTF-8 whatever encoding the feed declares.
		  xmlPullParser.setInput(inStream,"UTF-8");
		  int event=xmlPullParser.getEventType();
		  // The loop starts at START_DOCUMENT from getEventType, and next() at the bottom of the
		  // loop moves one event at a time until END_DOCUMENT.
		  while (event != XmlPullParser.END_DOCUMENT) {
			  switch (event) {
				case XmlPullParser.START_DOCUMENT:
					
					break;
				case XmlPullParser.START_TAG:
					// Every if below is tested against the name, and tags that match none are
					// skipped without error.
					String name = xmlPullParser.getName();
					Log.i(tag, "----------"+name);
					if (name.equals("ret_code")) {
						// nextText reads the element's text and leaves the parser on its END_TAG,
						// which next() then steps past, so leaf elements read this way never reach
						// the END_TAG case; it throws if the element holds child elements.
						System.out.println("ret_code"+xmlPullParser.nextText());
					}
					if (name.equals("ret_msg")) {
						System.out.println("ret_msg"+xmlPullParser.nextText());
					}
					
					if (name.equals("total_results")) {
						System.out.println(xmlPullParser.nextText());
					}
					
					if (name.equals("article")) {
						// Clearing the child lists and objects keeps one article's media from
						// carrying into the next.
						article = new Article();
						videos = null;
						audios = null;
						photos = null;
						drafts = null;
						vedio = null;
						audio = null;
						photo = null;
						draft = null;
					}
					
					if (name.equals("goods_id")) {
						article.setGoods_id(xmlPullParser.nextText());
					}
					
					if (name.equals("file_type")) {
						article.setFile_type(xmlPullParser.nextText());
					}
					
					
					if (name.equals("goods_thumb")) {
						article.setGoods_thumb(xmlPullParser.nextText());
					}
					if (name.equals("goods_name")) {
						article.setGoods_name(xmlPullParser.nextText());
					}
					if (name.equals("goods_intro")) {
						article.setGoods_intro(xmlPullParser.nextText());
					}
					if (name.equals("cat_id")) {
						article.setCat_id(xmlPullParser.nextText());
					}
					if (name.equals("cat_name")) {
						article.setCat_name(xmlPullParser.nextText());
					}
					
					if (name.equals("c_auth_user_name")) {
						article.setC_auth_user_name(xmlPullParser.nextText());
					}
					if (name.equals("c_auth_content")) {
						article.setC_auth_content(xmlPullParser.nextText());
					}
					if (name.equals("c_auth_buy")) {
						article.setC_auth_buy(xmlPullParser.nextText());
					}
					if (name.equals("z_auth_user_name")) {
						article.setZ_auth_user_name(xmlPullParser.nextText());
					}
					if (name.equals("z_auth_content")) {
						article.setZ_auth_content(xmlPullParser.nextText());
					}
					if (name.equals("z_auth_buy")) {
						article.setZ_auth_buy(xmlPullParser.nextText());
					}
					if (name.equals("org_goods_id")) {
						article.setOrg_goods_id(xmlPullParser.nextText());
					}
					if (name.equals("author_name")) {
						article.setAuthor_name(xmlPullParser.nextText());
					}
					if (name.equals("add_time")) {
						article.setAdd_time(xmlPullParser.nextText());
					}
					if (name.equals("is_fav")) {
						article.setIs_fav(xmlPullParser.nextText());
					}
					if (name.equals("drafts_intro")) {
						article.setDrafts_intro(xmlPullParser.nextText());
					}
					//vedios
					if (name.equals("vedios")) {
						// A second vedios element in the same article replaces the list, dropping
						// videos added so far.
						videos = new ArrayList<Video>();
					}
					
					if (name.equals("vedio")) {
						// A new Video is made for each vedio element, so list entries are distinct
						// objects, and the leaf tags below fill whichever one is current.
						vedio = new Video();
					}
					if (name.equals("vedio_size")) {
						vedio.setVedio_size(xmlPullParser.nextText());
					}
					if (name.equals("vedio_link")) {
						vedio.setVedio_link(xmlPullParser.nextText());
					}
					if (name.equals("vedio_length")) {
						vedio.setVedio_length(xmlPullParser.nextText());
					}
					if (name.equals("vedio_thumb_img")) {
						vedio.setVedio_thumb_img(xmlPullParser.nextText());
					}
					//audio 音频
					if (name.equals("audios")) {
						audios = new ArrayList<Audio>();
					}
					if (name.equals("audio")) {
						audio = new Audio();
					}
					if (name.equals("audio_size")) {
						audio.setAudio_size(xmlPullParser.nextText());
					}
					if (name.equals("audio_link")) {
						audio.setAudio_link(xmlPullParser.nextText());
					}
					if (name.equals("audio_length")) {
						audio.setAudio_length(xmlPullParser.nextText());
					}
					if (name.equals("audio_thumb_img")) {
						audio.setAudio_thumb_img(xmlPullParser.nextText());
					}
					//photos
					if (name.equals("photos")) {
						photos = new ArrayList<Photo>();
					}
					if (name.equals("photo")) {
						photo = new Photo();
					}
					if (name.equals("img_url")) {
						photo.setImg_url(xmlPullParser.nextText());
					}
					if (name.equals("thumb_url")) {
						photo.setThumb_url(xmlPullParser.nextText());
					}
					if (name.equals("img_desc")) {
						photo.setImg_desc(xmlPullParser.nextText());
					}
					if (name.equals("img_size")) {
						photo.setImg_size(xmlPullParser.nextText());
					}
					//draft
					if (name.equals("drafts")) {
						drafts = new ArrayList<Draft>();
					}
					if (name.equals("draft")) {
						draft = new Draft();
					}
					if (name.equals("draft_thumb")) {
						draft.setDraft_thumb(xmlPullParser.nextText());
					}
					// file_size is read only as a draft field, so it needs a draft open.
					if (name.equals("file_size")) {
						draft.setFile_size(xmlPullParser.nextText());
					}
					
					break;

				case XmlPullParser.END_TAG:

					// Only elements not consumed by nextText arrive here, that is, the containers
					// and the item elements.
					String endname = xmlPullParser.getName();
					Log.i(tag, "???????????"+endname);
					 
					if (endname.equals("vedio")) {
						videos.add(vedio);
					}
					if (endname.equals("audio")) {
						audios.add(audio);
					}
					if (endname.equals("photo")) {
						photos.add(photo);
					}
					if (endname.equals("draft")) {
						drafts.add(draft);
					}
					if (endname.equals("article")) {
						// For
						// <article><goods_id>7</goods_id><vedios><vedio><vedio_link>x</vedio_link></vedio></vedios></article>,
						// this attaches a one-item video list and null audios, photos and drafts,
						// then appends the article; an article that is never closed is never
						// added.
						article.setVideos(videos);
						article.setAudios(audios);
						article.setPhotos(photos);
						article.setDrafts(drafts);
						Log.i(tag,"xml解析article:"+article.toString());
						//添加到列表
						articles.add(article);
					}
					
					break;
				}
				event = xmlPullParser.next();
			}
		  // The caller's list is returned, now including every article closed in the feed.
		  inStream.close();
		  return articles;
	}

}
