/*
 * Downloads one book's catalogue, chapter pages and pictures to local storage and records progress
 * so a stopped download can resume. run fetches the catalogue list and reads the saved progress
 * record. For each catalogue entry it either saves an HTML page with its images stored locally
 * (type 0) or only records the entry (type 2); type 2 books then download their picture list.
 * After each step it writes a resume point and a two-decimal percent to the download table. It
 * ends by sending message 4 to the handler, or message 3 from the catch block; setPause and
 * setFail set isPause, which run checks between steps.
 */
package com.calnolia.app.util;

import com.calnolia.base.config.AppConfig;
import com.calnolia.base.utils.CyptoUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.calnolia.app.AppContext;
import com.calnolia.app.adapter.CatalogueDatabaseAdapter;
import com.calnolia.app.model.BookCatalogue;
import com.calnolia.app.model.BookDetail;
import com.calnolia.app.model.DownloadBook;
import com.calnolia.app.model.Picture;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 下载书籍的线程
 */
public class DownloadThread extends Thread {
	public static final String lock = "写数据";
	private static final String ENCODE_KEY = "ENCODE_KEY_PLACEHOLDER";
	private static String FILE_DIR = "com.calnolia.app";
	private Context context;
	private DownloadBook book;
	/**
	 * Set to true only inside the completion block of run, after the book has been registered;
	 * read through isFinished().
	 */
	private Boolean isFinished = false;// 判断是否下载完成

	private int threadId;
	/**
	 * Checked at many points in run: inside the main loop it either breaks out of the current step
	 * or throws, and the catch block then reports a pause instead of a failure.
	 */
	private Boolean isPause = false;

	private Handler handler;
	private List<BookCatalogue> catalogueList = null;

	public DownloadThread(Context context, DownloadBook book, Handler handler) {
		this.context = context;
		this.book = book;
		// The book id also identifies the thread; the catch block uses it to find the matching
		// DownloadInterface.
		this.threadId = this.book.getId();
		this.handler = handler;
	}

	public int getThreadId() {
		return threadId;
	}

	public void run() {
		try {
			String downUrl = "";
			// An empty company_url selects the configured host with one endpoint; otherwise the
			// company's own server with another endpoint is used.
			if (AppContext.company_url.equals("")) {
				downUrl = AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=VALIDATE_KEY"; // 专门用于下载的地址
			} else {
				downUrl = AppContext.company_url
						+ "/webservice/webserviceandroid20.ashx?validate=VALIDATE_KEY"; // 专门用于下载的地址
			}
			FileUtils fileUtils = new FileUtils();
			if (!fileUtils.isFileExist(FILE_DIR)) {
				fileUtils.createSDDir(FILE_DIR); // 生成目录名为com.calnolia.app
			}
			this.threadId = book.getId();
			// 设置格式化百分比小数,保留两位
			DecimalFormat df = new DecimalFormat("0.00");
			// flag counts processed entries starting at 1, so percent after the first of 10
			// catalogue entries is 1/10 = 0.10. Skipped entries also increment it, so percentages
			// continue correctly after a resume.
			int flag = 1;
			float percent = 0;
			HttpDownloader myDownloader = new HttpDownloader();
			/********************* 下载目录信息 *********************/
			InputStream inputStream;
			MyLog.d("DownloadThread", downUrl + "&act=getcrierionbrief&isall=1"
					+ "&sid=" + book.getId());
			String fileString = myDownloader.download(downUrl
					+ "&act=getcrierionbrief&isall=1" + "&sid=" + book.getId());
			// An empty response, or a catalogue that parses to no entries, throws into the catch
			// block and is reported as a failure.
			if (fileString == null || fileString.equals("")) {
				throw new RuntimeException();
			}
			inputStream = new ByteArrayInputStream(fileString.getBytes());
			this.catalogueList = BookCatalogue.parse(inputStream);
			if (catalogueList.size() == 0) { // 如果获取不到目录的数据 则跳过此次下载
				throw new RuntimeException();
			}

			String hasDownloadId = "";
			DownloadBook hadBook;

			synchronized ("数据库访问") {
				hadBook = AppContext.downloadBookDatabaseAdapter.getBook(book
						.getId());// 从已下载书籍信息表中获取当前下载书籍的下载进度
			}

			// The saved percent may have been formatted with a comma decimal separator, so "0,50"
			// becomes "0.50" before parsing. The saved url holds either a catalogue id or a
			// picture URL, which tells the loops below which phase was reached.
			if (Float.valueOf(hadBook.getPercent().replace(',', '.')) > 0
					&& !hadBook.getUrl().equals("")) { // 如果已下载
				hasDownloadId = hadBook.getUrl();
			}

			List<Picture> piclist = null;
			// The picture list is fetched before the loop because type 2 percentages divide by
			// catalogue size plus picture count.
			if (book.getType() == 2) {// 如果是图文类型的
				/*********************** 获取图片名 ******************/
				MyLog.d("DownloadThread", downUrl + "&act=getcrierionimg"
						+ "&sid=" + book.getId());
				fileString = myDownloader.download(downUrl
						+ "&act=getcrierionimg" + "&sid=" + book.getId());
				if (fileString == null || fileString.equals("")) {
					throw new RuntimeException();
				}
				inputStream = new ByteArrayInputStream(fileString.getBytes());
				piclist = Picture.parse(inputStream);
			}

			/************ 开始下载书籍 *************************/
			for (BookCatalogue curCatalogue : catalogueList) {
				if (isPause) {
					throw new RuntimeException();
				}

				// When the resume point is a catalogue id, entries with smaller ids are skipped
				// and counted. For example, saved "57" skips ids 12 and 40 and downloads 57 again.
				// A resume point that starts with "http" means every catalogue entry was done, so
				// flag jumps to size+1 and the picture phase starts with the right numerator.
				if (!hasDownloadId.equals("")
						&& hasDownloadId.indexOf("http") == -1) {
					// 如果上次下载的是目录
					MyLog.d("DownloadThread", "当前目录ID:" + curCatalogue.getId());

					MyLog.d("DownloadThread", "已下目录ID:" + hasDownloadId);
					if (curCatalogue.getId() < StringUtils.toInt(hasDownloadId)) { // 如果下载的当前目录id
																					// 小于
																					// 上次下载的id
																					// 则跳过
						flag++;
						continue;
					}
				} else if (!hasDownloadId.equals("")
						&& hasDownloadId.indexOf("http") == 0) {
					// 如果上次下载的是图片
					flag = catalogueList.size() + 1; // 跳过下载目录
					break;
				}

				// Type 0 saves text pages with inline images and type 2 only records catalogue
				// entries. Any other type saves nothing but still writes progress with the
				// unchanged percent.
				switch (book.getType()) {
				case 0:
					MyLog.d("DownloadThread", downUrl
							+ "&act=getcrieriondetail&maxwidth=-1" + "&sid="
							+ curCatalogue.getId());
					fileString = myDownloader.download(downUrl
							+ "&act=getcrieriondetail&maxwidth=-1" + "&sid="
							+ curCatalogue.getId()); // 获取目录详细内容
					if (fileString.equals("")) {
						throw new RuntimeException();
					} else {
						inputStream = new ByteArrayInputStream(
								fileString.getBytes());
						BookDetail bookDetail = BookDetail.parse(inputStream);
						// This break leaves only the switch; the progress update below is skipped
						// and the next loop pass throws.
						if (isPause) {
							break;
						}

						Boolean iscatalogexist = false;
						synchronized ("访问") {
							// An empty title from the database means the entry is not yet stored,
							// so a true value here means missing.
							iscatalogexist = AppContext.catalogueDatabaseAdapter
									.getTitle(curCatalogue.getId()).equals(""); // 数据库中是否已保存当前目录信息
						}
						if (iscatalogexist) { // 数据库中未保存当前目录 则进行保存
							synchronized ("访问") {
								AppContext.catalogueDatabaseAdapter
										.insert(CyptoUtils.encode(CatalogueDatabaseAdapter.ENCODE_KEY,
												String.valueOf(curCatalogue
														.getId())), curCatalogue
												.getParentId(), curCatalogue
												.getText(), CyptoUtils
												.encode(CatalogueDatabaseAdapter.ENCODE_KEY,
														String.valueOf(book
																.getId())),
												book.getType());
							}
						}

						String htmlContent = bookDetail.getContent(); // 获取详细内容
						fileUtils.createSDDir(FILE_DIR + "/" + book.getId()); // 创建以本本书籍id命名的文件夹
																				// 用于存放图片

						List<HashMap<String, String>> list = bookDetail
								.getImgList();

						if (!(list == null)) {
							if (!isPause) {
								for (int i = 0; i < list.size(); i++) {
									HashMap<String, String> imgMap = list
											.get(i);
									Iterator iter = imgMap.keySet().iterator();
									while (iter.hasNext()) {
										if (isPause) {
											break;
										}
										Object obj = iter.next();
										String key = (String) obj;
										String val = imgMap.get(key);
										// The file name is the text after the last slash and the
										// format is the text after the last dot, so ".../b.png"
										// gives "b.png" and "png". A "z" is then appended, giving
										// "b.pngz". The marker "@mark"+i+"@" uses the list index
										// i, and it is replaced with a relative img tag pointing
										// at image/b.pngz.
										String path = val.substring(
												val.lastIndexOf("/") + 1,
												val.length());
										String fileFormat = val.substring(
												val.lastIndexOf(".") + 1,
												val.length());
										System.out
												.println("fileFormat---->>>"
														+ fileFormat);
										path += "z";
										Bitmap img = fileUtils.getImage(val);
										if (img == null) {
											throw new RuntimeException();
										} else {
											// The free space is measured in megabytes, and less
											// than 400 aborts the download as a failure.
											if (getAvailaleSize() < 400) {
												throw new RuntimeException();
											}
											if (isPause) {
												break;
											}
											fileUtils.savePic(img, path,
													FILE_DIR + "/"
															+ book.getId()
															+ "/image",
													fileFormat);
											if (!img.isRecycled()) {
												img.recycle();
											}
											System.out.println(path);
											htmlContent = htmlContent.replace(
													"@mark" + i + "@",
													"<img src='image/" + path
															+ "'></img>"); // 把详细信息里面的图片标签替换掉成img标签
											System.out.println(htmlContent);
										}
									}
								}
							}
						}
						// Adds a UTF-8 charset declaration to the head so the saved page is read
						// with the right encoding.
						htmlContent = htmlContent
								.replace(
										"<head>",
										"<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>"); // 添加UTF-8编码声明

						// 验证剩余空间
						if (getAvailaleSize() < 400) {
							throw new RuntimeException();
						}

						if (!isPause) {
							String nightJs = "file://" + AppContext.path
									+ FILE_DIR + "/nightmode.js";
							System.out.println("js路径------>>>" + nightJs);
							// Saves the page as <bookId>/<catalogueId>.htmlz under FILE_DIR,
							// beside the image folder, so the relative image/ paths resolve.
							fileUtils.write2SDFromInput(
									FILE_DIR + "/" + book.getId(), "/"
											+ curCatalogue.getId() + ".htmlz",
									htmlContent); // 写入本地文件
						}
						percent = (float) flag / catalogueList.size();
					}
					break;
				case 2:
					Boolean isCatalogExist = false;
					fileUtils
							.createSDDir(FILE_DIR + "/" + book.getId());
					if (!isPause) {
						synchronized ("访问") {
							isCatalogExist = AppContext.catalogueDatabaseAdapter
									.getTitle(curCatalogue.getId()).equals("");// 数据库中是否已保存当前目录
																				// 信息
						}
						if (isCatalogExist) { // 如果第一次下载,则保存目录信息到数据库
							synchronized ("访问") {
								AppContext.catalogueDatabaseAdapter
										.insert(CyptoUtils.encode(CatalogueDatabaseAdapter.ENCODE_KEY,
												String.valueOf(curCatalogue
														.getId())), curCatalogue
												.getParentId(), curCatalogue
												.getText(), CyptoUtils
												.encode(CatalogueDatabaseAdapter.ENCODE_KEY,
														String.valueOf(book
																.getId())),
												book.getType());
							}
						}
					}

					// For type 2 the denominator also counts pictures: flag 3 with 10 entries and
					// 20 pictures gives 3/30 = 0.10.
					percent = (float) flag
							/ (catalogueList.size() + piclist.size());
					break;
				default:
					break;
				}

				if (!isPause) {
					synchronized ("数据库访问") {
						// State 1 is stored with the current catalogue id as the resume point for
						// the next run.
						AppContext.downloadBookDatabaseAdapter.update(
								book.getId(), 1,
								String.valueOf(curCatalogue.getId()),
								df.format(percent)); // 每下载成功一个目录文件 更新一次表里的进度信息
					}
				}
				flag++;
			}

			Boolean hasSuccessDownload = false;
			// Only type 2 books have a picture list. A type 2 book that reaches this point while
			// paused throws instead of being marked finished.
			if (!(piclist == null) && !isPause) {
				for (Picture curPic : piclist) { // 下载图片
					if (isPause) { // 暂停下载图片
						throw new RuntimeException();
					}
					// When resuming inside the picture phase, pictures before the saved URL are
					// skipped and counted. The picture at the saved URL and all later ones are
					// downloaded, because hasSuccessDownload stays true once it matches.
					if (!hasDownloadId.equals("")
							&& hasDownloadId.indexOf("http") == 0) { // 如果上次下载到图片
						if (curPic.getPath().equals(hasDownloadId)) {
							hasSuccessDownload = true;
						} else if (!curPic.getPath().equals(hasDownloadId)
								&& !hasSuccessDownload) {
							flag++;
							continue;
						}
					}

					String path = curPic.getPath().substring(
							curPic.getPath().lastIndexOf("/") + 1,
							curPic.getPath().length());

					String fileFormat = curPic.getPath().substring(
							curPic.getPath().lastIndexOf(".") + 1,
							curPic.getPath().length());
					System.out.println("fileFormat---->>>" + fileFormat);
					path += "z";
					Bitmap img = fileUtils.getImage(curPic.getPath());
					if (img == null) {
						throw new RuntimeException();
					} else {
						// 验证剩余空间
						if (getAvailaleSize() < 400) {
							throw new RuntimeException();
						}
						fileUtils.savePic(img, path, FILE_DIR + "/"
								+ book.getId() + "/image", fileFormat);
						Log.d("DownloadThread", curPic.getName() + "图片下载完成");
						if (!img.isRecycled()) {
							img.recycle();
						}
					}
					// 添加进图片数据库
					if (!isPause) {
						Boolean haverecord = false;
						// 判断图片是否已存在于数据库表
						haverecord = AppContext.imageDatabaseAdapter
								.haveRecord(curPic.getId(), book.getId(),
										curPic.getName());
						if (!haverecord) {
							synchronized ("数据库访问") {
								// Stores the encoded picture id and the relative path of the saved
								// file under FILE_DIR.
								AppContext.imageDatabaseAdapter.insert(
										CyptoUtils.encode(ENCODE_KEY,
												String.valueOf(curPic.getId())),
										curPic.getName(), FILE_DIR + "/"
												+ book.getId() + "/image/"
												+ path, book.getId());
							}
						}
					}
					percent = (float) flag
							/ (catalogueList.size() + piclist.size());
					if (!isPause) {
						synchronized ("数据库访问") {
							// The picture URL becomes the resume point, and the "http" prefix test
							// at the next start recognizes it.
							AppContext.downloadBookDatabaseAdapter.update(
									book.getId(), 1, curPic.getPath(),
									df.format(percent)); // 每下载成功一张图片
															// 更新一次表里的进度信息
						}
					}
					flag++;
				}
			} else if (book.getType() == 2) {
				throw new RuntimeException();
			}

			// A pause that came during the last chapter or picture leaves the book unfinished.
			if (isPause) {
				throw new RuntimeException();
			}
			// 下载完成后,更新正在下载书籍表
			synchronized ("数据库访问") {
				// State 3 marks the book as downloaded. The book table row is inserted only if
				// none exists, so downloading again adds no duplicate.
				AppContext.downloadBookDatabaseAdapter.updateState(book.getId(),
						3); // 更新书籍下载状态（已下载）

				Boolean ishavebook = false;
				ishavebook = AppContext.bookDatabaseAdapter.getHaveBook(book
						.getId());// 判断该书是否已存在
				if (!ishavebook) {
					String CustomCatalog;
					if (book.getCustomCatalog() == null) {
						CustomCatalog = "";
					} else {
						CustomCatalog = book.getCustomCatalog();
					}
					int grandParentid = 0;
					// With several catalogue ids such as "12,30", only "12" is used to find the
					// top-level parent id.
					if (book.getCatalogId().contains(",")) { // 如果这本书有多个顶级目录
																// 只取第一个顶级目录的id
						String[] catStr = book.getCatalogId().split(",");
						grandParentid = AppContext.catalogDatabaseAdapter
								.getGrandCatalog(String.valueOf(catStr[0]))// 获取顶级目录
								.getParentid();
					} else {
						grandParentid = AppContext.catalogDatabaseAdapter
								.getGrandCatalog(
										String.valueOf(book.getCatalogId()))// 获取顶级目录
								.getParentid();
					}
					AppContext.bookDatabaseAdapter
							.insert(CyptoUtils.encode(ENCODE_KEY,
									String.valueOf(book.getId())),
									book.getText(), book.getCatalogId(),
									book.getVersion(), book.getAreatype(),
									book.getAreasid(), book.getAlterver(),
									book.getType(), book.getSize(),
									AppContext.path, CustomCatalog,
									grandParentid);
				}

				isFinished = true;
			}

			Message msg = new Message();
			// Message 4 tells the handler the download succeeded; the catch block sends 3.
			msg.what = 4;
			handler.sendMessage(msg);

			// 关闭文件流
			inputStream.close();
			Log.d("DownloadThread", book.getText() + "该书下载完成");
		} catch (Exception e) {
			e.printStackTrace();
			// Only the first interface whose book id matches is told whether this was a pause or a
			// failure.
			for (DownloadInterface curInterface : AppContext.interfaceList) {
				if (threadId == curInterface.getBookId()) {
					if (isPause) {
						curInterface.setPause();
					} else {
						curInterface.setFail();
					}
					break;
				}
			}
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		}

	}

	public Boolean isFinished() {
		return isFinished;
	}

	/**
	 * Multiplies free blocks by block size and divides twice by 1024, truncating to whole
	 * megabytes. For example, 100000 blocks of 4096 bytes gives 409,600,000 bytes, which is 390 MB
	 * and below the 400 threshold in run.
	 */
	public long getAvailaleSize() {

		long availaleSize = 0;
		File path = new File(AppContext.path);
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		availaleSize = availableBlocks * blockSize / 1024 / 1024;

		return availaleSize;
	}

	public void setPause() {
		// The flag is set before the database write so run stops at its next check; state 0 marks
		// the book as paused.
		isPause = true;
		synchronized ("数据库访问") {
			AppContext.downloadBookDatabaseAdapter.updateState(book.getId(), 0);// 更新书籍下载状态（暂停）

		}
	}

	public void setFail() {
		// Sets the same flag as setPause, so run stops at its next check, but stores state 4 for a
		// failed download.
		isPause = true;
		synchronized ("数据库访问") {
			AppContext.downloadBookDatabaseAdapter.updateState(book.getId(), 4);// 更新书籍下载状态（失败）

		}
	}
}
