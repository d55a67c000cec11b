package com.elmerex.video.player;

/**
 * JAVA 播放器包装类
 *
 */
interface BasePlayer {
    /**
     * 初始化播放器
     *
     */
    void initPlayer();

    /**
     * 播放器创建
     *
     * @param x 窗口X坐标
     * @param y 窗口y坐标
     * @param width 窗口宽度
     * @param height 窗口高度
     */
    void javaPlayerCreate(int x, int y, int width, int height);

    /**
     * 播放器设置全屏/窗口状态
     *
     * @param fullscreen 1：全屏；0：窗口
     */
    void javaPlayerFullScreen(int fullscreen);

    /**
     * 得到缓冲的时间
     *
     * @return 解码时间（s）
     */
    int javaPlayerGetAlreadyBufferTime();

    /**
     * 得到缓冲比例
     *
     * @return 缓冲比例（%）
     */
    int javaPlayerGetBufferPercent();

    /**
     * 得到当前播放时间
     *
     * @return 已播放时间（s）
     */
    int javaPlayerGetCurPosition();

    /**
     * 得到当前播放总时间
     *
     * @return 视频总时间（s）
     */
    int javaPlayerGetDuration();

    /**
     * 得到错误代码信息
     *
     * @return 错误信息（协议层){0:播放居中心跳超时,
     * 1:播放服务器掉线,
     * 2:播放服务器断线(心跳包未回应),
     * 3:播放HTTP请求播放失败,
     * 4:播放HTTP请求explain失败,
     * 5:播放设置描述或设置码流失败,
     * 6:播放就绪失败,
     * 7:播放居中心跳超时,
     * 8:播放发送心跳成功,
     * 9:播放pause设置超时,
     * 10:播放play设置超时}
     */
    int javaPlayerGetErrorInfo();

    /**
     * 得到错误码代码信息
     *
     * @return 错误信息（解码器底层）
     */
    int javaPlayerGetErrorSpec();

    /**
     * 得到播放器参数
     *
     * @param type 参数类型
     * @return 参数值
     */
    Object javaPlayerGetParam(int type);

    /**
     * 得到数字参数值
     *
     * @param type 参数类型
     * @return 数字参数值
     */
    int javaPlayerGetParam2(int type);

    /**
     * 得到播放器状态
     *
     * @return 播放器状态{0:播放停止
     * 1:播放pause状态
     * 2:播放play状态
     * 3:本地path视频，没有解码器，无法播放
     * 4:其它}
     */
    int javaPlayerGetStatus();

    //得到播放器版本号
    String javaPlayerGetVersion();

    /**
     * 播放器窗口增量修改
     *
     * @param x 窗口X坐标的增量
     * @param y 窗口Y坐标的增量
     * @param width 窗口宽度的增量
     * @param height 窗口高度的增量
     */
    void javaPlayerMoveWindow(int x, int y, int width, int height);

    /**
     * 播放器打开播放地址
     *
     * @param path  播放的地址
     * @param type 点播1:直播0
     */
    void javaPlayerOpen(String path, int type);

    /**
     * 播放器暂停播放
     *
     */
    void javaPlayerPause();

    /**
     * 播放器开始播放
     *
     */
    void javaPlayerPlay();

    //保存竖屏视频的实际大小，已做备用，可能在设置竖屏状态时，先这边拿到高宽，再计算偏移量
    void javaPlayerSavePortraitData(int x, int y, int width, int height);

    /**
     * 播放器跳转播放对应的时间点
     *
     * @param iTime 播放的时间
     */
    void javaPlayerSeek(int iTime);

    /**
     * 播放器参数设置
     * @param type 10,"enableAsyncMode",异步模式0禁用(默认),1启用
     * @param value 1,禁用唯一地址
     *                 2,唯一地址已修改
     *
     */
    void javaPlayerSetLocalCacheParam(int type,String value);

    /**
     * 播放器参数设置
     *
     * @param type 参数类型
     * @param value 参数值
     */
    void javaPlayerSetParam(int type, int value);



    /**
     * 播放器参数设置
     *
     * @param resType 参数值
     */
    void javaPlayerSetResType(int resType);

    /**
     * 播放器参数设置
     *
     * @param videoType 参数值：{"none","red"}
     */
    void javaPlayerSetResizeFormat(String videoType);

    /**
     * 播放器设置视频种类分辨率{“4k”,"2k","1080p"等}
     *
     * @param nVideoType 参数值
     *
     */
    void javaPlayerSetVideoType(int nVideoType);

    /**
     * 设置播放器显示状态
     *
     * @param bShow 0:隐藏播放器1:显示播放器
     */
    void javaPlayerShow(int bShow);


    /**
     * 播放截图
     *
     * @param savePath 需要将截图图片保存的路径
     */
    void javaPlayerSnap(String savePath);

    /**
     * 播放器停止播放
     *
     */
    void javaPlayerStop();

    /**
     * The type argument selects between suspending and resuming; its accepted values are left to
     * the implementing player, as this interface does not fix them.
     */
    void javaPlayerSuspendOrResume(int type);


}
