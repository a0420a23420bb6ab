/*
 * Turns a document and its media goods into an upload XML document, and reads the server's XML
 * replies: article lists, category trees and results of single actions. Each parser method builds
 * a fresh XmlPullParser over a UTF-8 stream and walks events until END_DOCUMENT. It reacts only to
 * the tag names it knows, so other elements pass unnoticed. The action methods build a GET query
 * string, open the reply through HttpUtil.getMethod or an HttpURLConnection with a five-second
 * read timeout, and reduce it to its ret_code integer. The only shared state is the static
 * ret_msg, written by the contribute, register and login calls, and favoriteInBackground runs one
 * action call off the caller's thread.
 */
package com.belvenix.xml;

import android.os.Handler;
import android.util.Log;
import android.util.Xml;

import com.belvenix.model.Article;
import com.belvenix.model.Audio;
import com.belvenix.model.Doc;
import com.belvenix.model.Draft;
import com.belvenix.model.Good;
import com.belvenix.model.PDFOutlineElement;
import com.belvenix.model.Photo;
import com.belvenix.model.Video;
import com.belvenix.service.HttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class PULLDocService {
	/**
	 * Log tag shared by every Log call in this class.
	 */
	private static final String tag = "PULLDocService";
	/**
	 * Holds the last ret_msg text read by contributeActionApi, registerActionApi or
	 * loginActionApi. It stays null until one of them meets a ret_msg element, and the next such
	 * call overwrites it, so read it straight after the call whose message you need.
	 */
	public static String ret_msg = null;
	

	/**
	 * Passes the path to HttpUtil.getMethod and returns its stream unparsed. Of the parsers here,
	 * only returnApi closes the stream it is given; getEditorList and the category parsers leave
	 * it open.
	 */
	public static InputStream requestApi(String urlpath) throws IOException, Throwable{
		return HttpUtil.getMethod(urlpath);
	}
	
	/**
	 * Writes one articles element describing doc and its attached goods, then flushes and closes
	 * the writer, so the caller must not write to it afterwards. A null goods list still produces
	 * the vedios, audios and photos containers, just empty.
	 */
	public static void save(Doc doc,Writer writer,List<Good> goods)throws Throwable{
		Log.i(tag, "doc="+doc);
		Log.i(tag, "goods="+goods);
		
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(writer);
		// setOutput must precede startDocument; the declaration names UTF-8 and omits the
		// standalone attribute because null is passed.
		serializer.startDocument("UTF-8", null);
		
		serializer.startTag(null, "articles");
			serializer.startTag(null, "goods_name");
			 serializer.text(doc.getTitle());
			serializer.endTag(null, "goods_name");
			serializer.startTag(null, "abstract");
			// A null intro gives an empty abstract element rather than none, so the element set
			// stays the same for every document.
			if(doc.getIntro()!=null){
				serializer.text(doc.getIntro());
			}else{
				serializer.text("");
			}
			serializer.endTag(null, "abstract");
			
			serializer.startTag(null, "cat_id");
			serializer.text(doc.getCat_id());
			serializer.endTag(null, "cat_id");
			
			// Exact, case-sensitive mapping of the type word: "video" gives 1, "audio" 2, "image"
			// 3, and anything else, such as "Video" or "pdf", gives 4.
			serializer.startTag(null, "file_type");
			if(doc.getFile_type().equals("video")){
				serializer.text("1");
			}else if(doc.getFile_type().equals("audio")){
				serializer.text("2");
			}else if(doc.getFile_type().equals("image")){
				 serializer.text("3");
			}else{
				 serializer.text("4");
			}
			serializer.endTag(null, "file_type");
			
			serializer.startTag(null, "goods_thumb");
			// The thumbnail is written only when one is set and the type is not video, so a video
			// doc with a thumbnail still sends an empty goods_thumb.
			if(doc.getDraftThumb() != null && !doc.getFile_type().equals("video")){
				 serializer.text(doc.getDraftThumb());
			}else 
				serializer.text("");
			serializer.endTag(null, "goods_thumb");
			
			serializer.startTag(null, "goods_status");
			// Only the exact status literal on this line maps to 1; every other status maps to 0.
			if(doc.getGoods_status().equals("已发稿"))
				serializer.text("1");
			else
				 serializer.text("0");
			serializer.endTag(null, "goods_status");
			
			serializer.startTag(null, "special_list");
			if(doc.getSpecial_list()==null){
				 serializer.text("");
			}else
				 serializer.text(doc.getSpecial_list());
			serializer.endTag(null, "special_list");
			
			// Latitude and longitude go out as the text held in doc, with null turned into an
			// empty element, the same rule as special_list above.
			serializer.startTag(null, "latitude");
			if(doc.getLatitude()==null){
				serializer.text("");
			}else
				serializer.text(doc.getLatitude());
			serializer.endTag(null, "latitude");
			
			serializer.startTag(null, "longitude");
			if(doc.getLongitude()==null){
				serializer.text("");
			}else
				serializer.text(doc.getLongitude());
			serializer.endTag(null, "longitude");
			
			// The goods list is walked once per container, so each container keeps the list order
			// for its own type. Goods whose type is none of video, audio or image are not written.
			// Example: [image A, video B, image C] yields one vedio (B), no audio and photos A
			// then C.
			serializer.startTag(null, "vedios");
				if(goods!=null){
					for(Good good:goods){
						if(good.getType().equals("video")){
							serializer.startTag(null, "vedio");
								serializer.startTag(null, "file_name");
								 serializer.text(good.getXmlName());
								 serializer.endTag(null, "file_name");
								 serializer.startTag(null, "file_size");
								 // String.valueOf writes size and length as their decimal text.
								 serializer.text(String.valueOf(good.getSize()));
								 serializer.endTag(null, "file_size");
								 serializer.startTag(null, "file_length");
								 serializer.text(String.valueOf(good.getMovie_time()));
								 serializer.endTag(null, "file_length");
								 serializer.startTag(null, "file_thumb_img");
								 serializer.text(good.getXmlThumb());
								 serializer.endTag(null, "file_thumb_img");
							serializer.endTag(null, "vedio");
						}
					}
				}
			serializer.endTag(null, "vedios");
			
			serializer.startTag(null, "audios");
			if(goods!=null){
				for(Good good:goods){
					if(good.getType().equals("audio")){
						serializer.startTag(null, "audio");
							serializer.startTag(null, "file_name");
							serializer.text(good.getXmlName());
							serializer.endTag(null, "file_name");
							serializer.startTag(null, "file_size");
							serializer.text(String.valueOf(good.getSize()));
							serializer.endTag(null, "file_size");
							serializer.startTag(null, "file_length");
							// Audio entries use the same four fields as video ones, including
							// getMovie_time for file_length.
							serializer.text(String.valueOf(good.getMovie_time()));
							serializer.endTag(null, "file_length");
							serializer.startTag(null, "file_thumb_img");
							serializer.text(good.getXmlThumb());
							serializer.endTag(null, "file_thumb_img");
						serializer.endTag(null, "audio");
					}
				}
			}
		  serializer.endTag(null, "audios");
		
		serializer.startTag(null, "photos");
			if(goods!=null){
				for(Good good:goods){
					if(good.getType().equals("image")){
						// Photo entries carry only name, size and thumbnail, with no file_length.
						serializer.startTag(null, "photo");
						serializer.startTag(null, "file_name");
						serializer.text(good.getXmlName());
						serializer.endTag(null, "file_name");
						serializer.startTag(null, "file_size");
						serializer.text(String.valueOf(good.getSize()));
						serializer.endTag(null, "file_size");
						serializer.startTag(null, "file_thumb_img");
						serializer.text(good.getXmlThumb());
						serializer.endTag(null, "file_thumb_img");
						serializer.endTag(null, "photo");
					}
				}
			}
		
		serializer.endTag(null, "photos");
		serializer.endTag(null, "articles");
		
		
		// endDocument completes the serializer output; the writer is flushed and closed only after
		// it.
		serializer.endDocument();
		writer.flush();
		writer.close();
	}
	
	
	/**
	 * Parses an article list reply and appends each article to the list passed in, which is also
	 * returned, so that list must be non-null. The locals below keep the article and media item
	 * being built across loop passes, so stream order matters. An item tag (vedio, audio, photo,
	 * draft) must open before its fields, and its container (vedios, audios, photos, drafts)
	 * before the item closes.
	 */
	public static List<Article> getEditorList(List<Article> articles, InputStream inStream)throws Throwable{
		
		Article article = null;
		List<Video> videos = null;
		List<Audio> audios = null;
		List<Photo> photos = null;
		List<Draft> drafts = null;
		Video video = null;
		Audio audio = null;
		Photo photo = null;
		Draft draft = null;

		XmlPullParser parser = Xml.newPullParser(); 
        parser.setInput(inStream, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
	            case XmlPullParser.START_TAG:
	                //获得解析器当前元素的名称 
	                String name = parser.getName();
	                // Header fields are only printed to stdout. Because nextText leaves the parser
	                // on their end tags, the next parser.next steps past them.
	                if("ret_code".equals(name)){
		            	System.out.println("ret_code"+parser.nextText());
		            }
		            if("ret_msg".equals(name)){
		            	System.out.println("ret_msg"+parser.nextText());
		            }
		            if("total_results".equals(name)){
		            	System.out.println(parser.nextText());
		            }
		            
	                //<article>
	                if("article".equals(name)){ 
	                	// A new article also drops every list and item left from the previous one.
	                	// An article without, for example, a photos element therefore gets null
	                	// photos, not its predecessor's list.
	                	article = new Article();
	                	videos = null;
	                	audios = null;
	                	photos = null;
	                	drafts = null;
	                	video = null;
	                	audio = null;
	                	photo = null;
	                	draft = null;
	                }
	                if("goods_status".equals(name)){
	                	// Integer.valueOf throws NumberFormatException on empty or non-numeric
	                	// text. That exception ends the parse, and articles already appended stay
	                	// in the caller's list.
	                	article.setGoods_status(Integer.valueOf(parser.nextText()));
	                }
	                if("is_c_auth_buy".equals(name)){
	                	article.setIs_c_auth_buy(Integer.valueOf(parser.nextText()));
	                }
	                if("is_z_auth_buy".equals(name)){
	                	article.setIs_z_auth_buy(Integer.valueOf(parser.nextText()));
	                }
	                if("goods_id".equals(name)){
	                	article.setGoods_id(parser.nextText());
	                }
	                //<file_type>
	                if("file_type".equals(name)){
	                	article.setFile_type(parser.nextText());
	                }
	                if("goods_thumb".equals(name)){
	                	article.setGoods_thumb(parser.nextText());
	                }
	                if("goods_name".equals(name)){
	                	article.setGoods_name(parser.nextText());
	                }
	                //<goods_intro>
	                if("goods_intro".equals(name)){
	                	article.setGoods_intro(parser.nextText());
	                }
	                //<cat_id>
	                if("cat_id".equals(name)){
	                	article.setCat_id(parser.nextText());
	                }
	                //<cat_name>
	                if("cat_name".equals(name)){
	                	article.setCat_name(parser.nextText());
	                }
	                if("c_auth_user_name".equals(name)){
	                	article.setC_auth_user_name(parser.nextText());
	                }
	                //<c_auth_content>
	                if("c_auth_content".equals(name)){
	                	article.setC_auth_content(parser.nextText());
	                }
	                if("c_auth_buy".equals(name)){
	                	article.setC_auth_buy(parser.nextText());
	                }
	                if("z_auth_user_name".equals(name)){
	                	article.setZ_auth_user_name(parser.nextText());
	                }
	                if("z_auth_content".equals(name)){
	                	article.setZ_auth_content(parser.nextText());
	                }
	                if("z_auth_buy".equals(name)){
	                	article.setZ_auth_buy(parser.nextText());
	                }
	               	//<org_goods_id>
	                if("org_goods_id".equals(name)){
	                	article.setOrg_goods_id(parser.nextText());
	                }
	               	//<author_name>
	                if("author_name".equals(name)){
	                	article.setAuthor_name(parser.nextText());
	                }
	                //<add_time>
	                if("add_time".equals(name)){
	                	article.setAdd_time(parser.nextText());
	                }
	                //<drafts_intro>
	                if("drafts_intro".equals(name)){
	                	article.setDrafts_intro(parser.nextText());
	                }
	                // <vedios>
	                if("vedios".equals(name)){
	                	// Container tags create a fresh list but call no nextText, so their child
	                	// tags are still met on later loop passes.
	                	videos = new ArrayList<Video>();
	                }
	                //  <vedio>
	                if("vedio".equals(name)){
	                	video = new Video();
	                }
	                //<vedio_size>
	                if("vedio_size".equals(name)){
	                	video.setVedio_size(parser.nextText());
	                }
	                //<vedio_link>
	                if("vedio_link".equals(name)){
	                	video.setVedio_link(parser.nextText());
	                }
	                //<vedio_length>
	                if("vedio_length".equals(name)){
	                	video.setVedio_length(parser.nextText());
	                }
	                //<vedio_thumb_img>
	                if("vedio_thumb_img".equals(name)){
	                	video.setVedio_thumb_img(parser.nextText());
	                }
	                //<audios>
	                if("audios".equals(name)){
	                	audios = new ArrayList<Audio>();
	                }
	                // <audio>
	                if("audio".equals(name)){
	                	audio = new Audio();
	                }
	                //<audio_size>
	                if("audio_size".equals(name)){
	                	audio.setAudio_size(parser.nextText());
	                }
	                //<audio_link>
	                if("audio_link".equals(name)){
	                	audio.setAudio_link(parser.nextText());
	                }
	                //<audio_length>
	                if("audio_length".equals(name)){
	                	audio.setAudio_length(parser.nextText());
	                }
	                //<audio_thumb_img>
	                if("audio_thumb_img".equals(name)){
	                	audio.setAudio_thumb_img(parser.nextText());
	                }
	                //<photos>
	                if("photos".equals(name)){
	                	photos = new ArrayList<Photo>();
	                }
	                //  <photo>
	                if("photo".equals(name)){
	                	photo = new Photo();
	                }
	                //<img_url>
	                if("img_url".equals(name)){
	                	photo.setImg_url(parser.nextText());
	                }
	                //<thumb_url>
	                if("thumb_url".equals(name)){
	                	photo.setThumb_url(parser.nextText());
	                }
	                //<img_desc>
	                if("img_desc".equals(name)){
	                	photo.setImg_desc(parser.nextText());
	                }
	                //<img_size>
	                if("img_size".equals(name)){
	                	photo.setImg_size(parser.nextText());
	                }
	                
	                 // <drafts>
	                if("drafts".equals(name)){
	                	drafts = new ArrayList<Draft>();
	                }
	                // <draft>
	                if("draft".equals(name)){
	                	draft = new Draft();
	                }
	                //<draft_thumb>
	                if("draft_thumb".equals(name)){
	                	draft.setDraft_thumb(parser.nextText());
	                }
	                //<file_size>
	                if("file_size".equals(name)){
	                	draft.setFile_size(parser.nextText());
	                }
	                break;
	            // End tags are the commit points: a closed item joins its container list, and a
	            // closed article receives its four lists and is appended. Leaf elements read with
	            // nextText have had their end tag consumed, so they never arrive here.
	            case XmlPullParser.END_TAG:
	                String endname = parser.getName();
	                if("vedio".equals(endname)){
	                	videos.add(video);
	                }
	                if("audio".equals(endname)){
	                	audios.add(audio);
	                }
	                if("photo".equals(endname)){
	                	photos.add(photo);
	                }
	                if("draft".equals(endname)){
	                	drafts.add(draft);
	                }
	                //视频，语音，图片，草稿类的添加到工作单元类里
	                if("article".equals(endname)){
	                	article.setVideos(videos);
	                	article.setAudios(audios);
	                	article.setPhotos(photos);
	                	article.setDrafts(drafts);
	                	articles.add(article);
	                } 
            }
            // For a leaf read by nextText, this call moves past its already consumed end tag to
            // whatever follows.
            eventType = parser.next();
        }
		return articles;
	}
	
	/**
	 * Returns {ret_code text, ret_msg text}. A missing element leaves its slot null, and a
	 * repeated one keeps the last value. The stream is closed only when parsing reaches the end
	 * normally; an exception skips the close.
	 */
	public static String[] returnApi(InputStream inStream)throws Exception{
		String [] result = new String [2];
	        
	        Log.i(tag, "xml");
	        XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例 
	        Log.i(tag, "xml2");
	        parser.setInput(inStream, "UTF-8");               //设置输入流 并指明编码方式 
	        
	        int eventType = parser.getEventType();
	        Log.i(tag, "xml解析");
	        while (eventType != XmlPullParser.END_DOCUMENT) {
	            Log.i(tag, "eventType="+eventType);
	            switch (eventType) {
	            case XmlPullParser.START_DOCUMENT:
	                break;
	            case XmlPullParser.START_TAG:
	            	Log.i(tag, "parser.getName()");
	                String name = parser.getName();
	                Log.i(tag, "name="+name);
	                if("ret_code".equals(name)){
		                result[0] = parser.nextText();
		            }
		            if("ret_msg".equals(name)){
		            	result[1] = parser.nextText();
		            }
	            	
	                break;

	            case XmlPullParser.END_TAG:
				
	                break;

	            }
	            Log.i(tag, "next");
	            eventType = parser.next(); 
	        }
	        
	        inStream.close();
	        return result;
    }
	
	
	/**
	 * Flattens a category reply into outline rows: level 0 for parent entries, level 1 for cat and
	 * level 2 for cat1. Ids are two-digit strings from one counter shared by all levels, and each
	 * row's parent is the id of the row it sits under, with "00" for the top level. A row is
	 * appended at its name element, so in the list every parent precedes its children.
	 */
	public static List<PDFOutlineElement> getCatsData(InputStream inStream)throws Throwable{
		XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例 
        parser.setInput(inStream, "UTF-8");               //设置输入流 并指明编码方式 
        
        List<PDFOutlineElement> list = null;  
        PDFOutlineElement element = null;
        // parent holds the id of the latest level 0 row and childparent that of the latest level 1
        // row. New rows link to these, so each cat or cat1 must follow its owner in the stream.
        String parent = null;
        String childparent = null;
        int id = 0;
        // hasChild is raised by a cat1 and consumed at the next name element. model remembers the
        // latest level 1 row so that this row can be marked as having children.
        boolean hasChild = false;
        PDFOutlineElement model = null;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                // The parser's first event is START_DOCUMENT, so the list exists before any tag is
                // handled.
                list = new ArrayList<PDFOutlineElement>();
                break;
            case XmlPullParser.START_TAG:
                String name = parser.getName();
                if("ret_code".equals(name)){
                	System.out.print("ret_code:"+parser.getName());
                }
                if("ret_msg".equals(name)){
                	System.out.print("ret_msg:"+parser.getName());
                }
                String sid;
                //父分类
                if("parent_id".equals(name)){ 
                	element = new PDFOutlineElement(); 
                	//编号为两位，不足10时前补0
                	if(++id<10){
                		sid = "0"+String.valueOf(id);
                	}else
                		sid = String.valueOf(id);
                	parent = sid;
                	
                	element.setCat_id(parser.nextText());
                	element.setMhasParent(false);
    				// Every top-level row is marked as having children whether or not any cat
    				// follows it.
    				element.setMhasChild(true);
    				element.setLevel(0);
    				element.setId(sid);
    				element.setParent("00");
                }
                if("parent_name".equals(name) ){
                	element.setOutlineTitle(parser.nextText());
                	list.add(element);
                	// At a parent_name, hasChild is normally already false, because each cat1's
                	// cat_name has reset it.
                	if(hasChild){
                		model.setMhasChild(hasChild);
                	}
                	hasChild = false;
                }
                //子分类。
                if("cat".equals(name)){ 
                	element = new PDFOutlineElement();
    				element.setMhasParent(true);
    				element.setMhasChild(false);
    				element.setLevel(1);
    				element.setParent(parent);
    				// model must point at the latest level 1 row, since a later cat1 marks this
    				// very object.
    				model = element;
                }
              //子分类ID。
                if("cat_id".equals(name)){
                	if(++id<10){
                		sid = "0"+String.valueOf(id);
                	}else{
                		sid = String.valueOf(id);
                	}
                	// Only a level 1 row's id becomes childparent. A cat_id inside a cat1 row
                	// (level 2) leaves childparent pointing at the owning cat. Trace: cat takes
                	// "02", its cat1 takes "03" and gets parent "02".
                	if(element.getLevel()==1){
                		childparent = sid;
                	}
                	
                	element.setCat_id(parser.nextText());
                	element.setId(sid);
                }
                if("cat_name".equals(name)){ 
                	element.setOutlineTitle(parser.nextText());
                	// nextText() has already consumed </cat_name>, so the row is added here
                	list.add(element);
                	// Continuing the trace: when cat1 "03" reaches its cat_name, it is added with
                	// parent "02". Because its cat1 tag raised hasChild, the "02" row is then
                	// marked as having children. That row was added earlier, but it is the same
                	// object, so the list sees the change.
                	if(hasChild){
                		model.setMhasChild(hasChild);
                	}
                	hasChild = false;
                }
                if("cat1".equals(name)){
                	element = new PDFOutlineElement(); 
    				element.setLevel(2);
    				element.setMhasChild(false);
    				element.setMhasParent(true);
    				element.setParent(childparent);
    				// Raising hasChild tells the coming cat_name that this row sits under model.
    				hasChild = true;
                }
                break;
            }
            eventType = parser.next();
        }
		return list;
	}
	
	/**
	 * Uses the same two-digit numbering and parent linking as getCatsData, but knows only the
	 * parent and cat levels. Every level 1 row keeps hasChild false, and cat1 tags are not
	 * recognised.
	 */
	public static List<PDFOutlineElement> getJizheCatsData(InputStream inStream)throws Throwable{
		XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例 
        parser.setInput(inStream, "UTF-8");               //设置输入流 并指明编码方式 
        
        List<PDFOutlineElement> list = null;  
        PDFOutlineElement element = null;
        String parent = null;
        int id = 0;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
                list = new ArrayList<PDFOutlineElement>();
                break;
            case XmlPullParser.START_TAG:
                String name = parser.getName();
                if("ret_code".equals(name)){
                	System.out.print("ret_code:"+parser.getName());
                }
                if("ret_msg".equals(name)){
                	System.out.print("ret_msg:"+parser.getName());
                }
                String sid;
                //父分类
                if("parent_id".equals(name)){ 
                	element = new PDFOutlineElement(); 
                	//编号为两位，不足10时前补0
                	if(++id<10){
                		sid = "0"+String.valueOf(id);
                	}else
                		sid = String.valueOf(id);
                	parent = sid;
                	element.setCat_id(parser.nextText());
                	element.setMhasParent(false);
    				element.setMhasChild(true);
    				element.setLevel(0);
    				element.setId(sid);
    				element.setParent("00");
                }
                if("parent_name".equals(name) ){
                	element.setOutlineTitle(parser.nextText());
                	// Rows are appended at their name element, so a parent row is in the list
                	// before any of its cats.
                	list.add(element);
                }
              	//子分类。
                if("cat".equals(name)){ 
                	element = new PDFOutlineElement();
    				element.setMhasParent(true);
    				element.setMhasChild(false);
    				element.setLevel(1);
    				element.setParent(parent);
                }
                //子分类ID。
                if("cat_id".equals(name)){
                	if(++id<10){
                		sid = "0"+String.valueOf(id);
                	}else{
                		sid = String.valueOf(id);
                	}
                	if(element.getLevel()==1){
                	}
                	element.setCat_id(parser.nextText());
                	element.setId(sid);
                }
                if("cat_name".equals(name)){ 
                	element.setOutlineTitle(parser.nextText());
                	list.add(element);
                }
                break;
            }
            eventType = parser.next();
        }
		return list;
	}
	
	
	//审核
	public static int shenheApi(int audit_step , String goods_id , String user_id , int audit_status, String audit_desc) throws XmlPullParserException, IOException{
		
		// Sends an audit decision as a GET query and returns the first ret_code as an int.
		// audit_desc is percent-encoded as gb2312 before it goes into the query.
		String apipaht = "http://media-portal.example/client/c.php?action=user_audit&audit_step="+audit_step+"&goods_id="+goods_id+""
        +"&user_id="+user_id+"&audit_status="+audit_status+"&audit_desc="+java.net.URLEncoder.encode(audit_desc,"gb2312")+"";
		 Log.i(tag, "apipaht="+apipaht);
		URL url = new URL(apipaht);
		//创建Http连接对象，默认是GET方法。
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        //设置读取超时五秒。
        conn.setReadTimeout(5000);
        //由android.util.Xml创建一个XmlPullParser实例。
    	XmlPullParser parser = Xml.newPullParser(); 
        // getInputStream sends the request. The five-second read timeout limits each wait for
        // reply data, not the connect.
        parser.setInput(conn.getInputStream(), "UTF-8");               
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	switch (eventType) {
        	case XmlPullParser.START_TAG:
                 //获得解析器当前元素的名称。 
             	String name = parser.getName();
            	if("ret_code".equals(name)){
            		// Returns as soon as ret_code is read, so nothing after it, including a later
            		// ret_msg, is parsed.
            		return Integer.valueOf(parser.nextText());
            	}
            	if("ret_msg".equals(name)){
               	 	Log.i(tag, "审核ret_msg="+parser.nextText() );
            	}
            	break;
        	}
        	eventType = parser.next();
        }
		// Reached only when the reply holds no ret_code element.
		return 3;
	}
	
	
	
	//操作
	public static int userActionApi(String action , int action_code, String goods_id , String user_id) throws XmlPullParserException, IOException{
		// action and action_code select the operation on goods_id for user_id;
		// favoriteInBackground calls this with "user_action" and code 1.
		String apipaht = "http://media-portal.example/client/c.php?action="+action+"&goods_id="+goods_id+""
		        +"&action_code="+action_code+"&user_id="+user_id;
				XmlPullParser parser = Xml.newPullParser(); 
				InputStream inStream = HttpUtil.getMethod(apipaht);
		        parser.setInput(inStream, "UTF-8");               
		        int eventType = parser.getEventType();
		        // result stays 0 if the reply has no ret_code, and when several appear the last
		        // one wins.
		        int result = 0;
		        while (eventType != XmlPullParser.END_DOCUMENT) {
		        	switch (eventType) {
		        	case XmlPullParser.START_TAG:
		                 //获得解析器当前元素的名称。 
		             	String name = parser.getName();
		            	if("ret_code".equals(name)){
		            		result = Integer.valueOf(parser.nextText());
		            		Log.e(tag, "接口返回ret_code="+result );
		            	}
		            	if("ret_msg".equals(name)){
		               	 	Log.e(tag, "接口返回ret_msg="+parser.nextText() );
		            	}
		            	break;
		        	}
		        	eventType = parser.next();
		        }
		        
		return result;
	}

	/**
	 * Sends a favourite (user_action 1) on its own thread, then posts done to the handler whether
	 * the request was answered or not.
	 */
	public static void favoriteInBackground(final String goods_id, final String user_id,
			final Handler handler, final Runnable done) {
		// Runs the request on a new thread so the calling thread, such as the UI thread, is not
		// held up by the network call.
		new Thread() {
			public void run() {
				try {
					int result = userActionApi("user_action", 1, goods_id, user_id);
					Log.i(tag, " 126 收藏的ID：" + goods_id + "  result:" + result);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The post follows the try, so done runs on the handler's thread after success and
				// after a caught parser or I/O failure alike.
				handler.post(done);
			}
		}.start();
	}
	
	//保存稿件修改
	public static int saveApi(String goods_id , String user_id , String goods_name , String intro ,String cat_id) throws XmlPullParserException, IOException{
		
		// goods_name and intro must be non-null, because URLEncoder.encode rejects null. Both are
		// encoded as UTF-8.
		String apipaht = "http://media-portal.example/client/c.php?action=user_edit&action_code=2&user_id="+user_id+"&goods_id="+goods_id+""
		        +"&goods_name="+URLEncoder.encode(goods_name, "UTF-8")+"&abstract="+URLEncoder.encode(intro, "UTF-8")
		        +"&cat_id="+cat_id;
			Log.i(tag, "===草稿那里点击修改稿件==="+apipaht);
			XmlPullParser parser = Xml.newPullParser(); 
			InputStream inStream = HttpUtil.getMethod(apipaht);
	        parser.setInput(inStream, "UTF-8");           
	        int eventType = parser.getEventType();
	        // Starting at 10 means a reply without ret_code returns 10; otherwise the last
	        // ret_code read is returned.
	        int result = 10;
	        while (eventType != XmlPullParser.END_DOCUMENT) {
	        	switch (eventType) {
	        	case XmlPullParser.START_TAG:
	                 //获得解析器当前元素的名称。 
	             	String name = parser.getName();
	            	if("ret_code".equals(name)){
	            		result = Integer.valueOf(parser.nextText());
	            	}
	            	if("ret_msg".equals(name)){
	               	 	Log.e(tag, "保存返回="+parser.nextText() );
	            	}
	            	break;
	        	}
	        	eventType = parser.next();
	        }
	        
		return result;
	}
	
	 /**
	  * Matches ret_code and ret_msg case-insensitively and writes their text to the log. The
	  * stream is left open.
	  */
	 public static String [] returnApi2(InputStream inStream) throws XmlPullParserException, IOException{
		String [] result = new String [2];
		XmlPullParser parser = Xml.newPullParser(); 
        parser.setInput(inStream, "UTF-8");           
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	switch (eventType) {
        	case XmlPullParser.START_TAG:
                 //获得解析器当前元素的名称。 
             	String name = parser.getName();
            	if(name.equalsIgnoreCase("ret_code")){
            		Log.i(tag, "ret_code="+parser.nextText());
            	}
            	if(name.equalsIgnoreCase("ret_msg")){
               	 	Log.i(tag, "ret_msg="+parser.nextText());
            	}
            	break;
        	}
        	 eventType = parser.next(); 
        }
        
        
		return result;
	}
	
	/**
	 * Adds goods_id to the special given by special_id for user_id. Returns the last ret_code, or
	 * 0 if none, and leaves any ret_msg in the static field.
	 */
	public static int contributeActionApi(String goods_id , String user_id , String special_id) throws XmlPullParserException, IOException{
		String apipaht = "http://media-portal.example/client/c.php?action=add_special_goods&goods_id="+goods_id+"&user_id="+user_id+""
		        +"&special_id="+special_id+"";
				InputStream inStream = HttpUtil.getMethod(apipaht);
				XmlPullParser parser = Xml.newPullParser(); 
		        parser.setInput(inStream, "UTF-8");               
		        int eventType = parser.getEventType();
		        int result = 0;
		        while (eventType != XmlPullParser.END_DOCUMENT) {
		        	switch (eventType) {
		        	case XmlPullParser.START_TAG:
		                 //获得解析器当前元素的名称。 
		             	String name = parser.getName();
		            	if("ret_code".equals(name)){
		            		result = Integer.valueOf(parser.nextText());
		            		Log.e(tag, "接口返回ret_code="+result );
		            	}
		            	if("ret_msg".equals(name)){
		            		ret_msg = parser.nextText();
		               	 	Log.e(tag, "接口返回ret_msg="+ret_msg );
		            	}
		            	break;
		        	}
		        	eventType = parser.next();
		        }
		        
		return result;
	}
	
	/**
	 * email and user_passwd are URL-encoded as UTF-8 and user_name goes in as given. Returns the
	 * last ret_code, or 0, with any ret_msg kept in the static field.
	 */
	public static int registerActionApi(String user_name , String email , String user_passwd) throws XmlPullParserException, IOException{
		Log.e(tag, "--regist-user_name---"+user_name);
		String apipaht = "http://media-portal.example/client/c.php?action=register&user_name="+user_name+"&email="+URLEncoder.encode(email, "UTF-8")+""
+"&user_passwd="+URLEncoder.encode(user_passwd, "UTF-8")+"";
				InputStream inStream = HttpUtil.getMethod(apipaht);
				XmlPullParser parser = Xml.newPullParser(); 
		        parser.setInput(inStream, "UTF-8");               
		        int eventType = parser.getEventType();
		        int result = 0;
		        while (eventType != XmlPullParser.END_DOCUMENT) {
		        	switch (eventType) {
		        	case XmlPullParser.START_TAG:
		                 //获得解析器当前元素的名称。 
		             	String name = parser.getName();
		            	if("ret_code".equals(name)){
		            		result = Integer.valueOf(parser.nextText());
		            		Log.e(tag, "接口返回ret_code="+result );
		            	}
		            	if("ret_msg".equals(name)){
		            		ret_msg = parser.nextText();
		               	 	Log.e(tag, "接口返回ret_msg="+ret_msg );
		            	}
		            	break;
		        	}
		        	eventType = parser.next();
		        }
		        
		return result;
	}
	
	/**
	 * Reads the reply the same way as registerActionApi, but opens it through HttpURLConnection
	 * with a five-second read timeout instead of HttpUtil.
	 */
	public static int loginActionApi( final String user_name , String user_passwd) throws XmlPullParserException, IOException{
		Log.e(tag, "--login-user_name---"+user_name);
		String apipaht = "http://media-portal.example/client/c.php?action=login&user_name="+user_name+"&user_passwd="+URLEncoder.encode(user_passwd, "UTF-8")+"";
		URL url = new URL(apipaht);
		Log.i(tag, "urlPULLDocService="+url.getPath());
		int result = 0;
		//创建Http连接对象，默认是GET方法。
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        //设置读取超时五秒。
        conn.setReadTimeout(5000);
        //由android.util.Xml创建一个XmlPullParser实例。
    	XmlPullParser parser = Xml.newPullParser(); 
        parser.setInput(conn.getInputStream(), "UTF-8");               
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	switch (eventType) {
        	case XmlPullParser.START_TAG:
                 //获得解析器当前元素的名称。 
             	String name = parser.getName();
            	if("ret_code".equals(name)){
            		result = Integer.valueOf(parser.nextText());
            		Log.e(tag, "接口返回ret_code="+result );
            	}
            	if("ret_msg".equals(name)){
            		// The message stays in the static ret_msg after return, for the caller to show
            		// alongside the returned code.
            		ret_msg = parser.nextText();
               	 	Log.e(tag, "接口返回ret_msg="+ret_msg );
            	}
            	break;
        	}
        	eventType = parser.next();
        }
        
        
		return result;
	}

}
