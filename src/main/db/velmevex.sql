-- Source of src/main/res/raw/velmevex, the bundled SQLite database that WelcomeActivity copies to
-- the app's databases folder as velmevex.db (DaoSQL reads and writes it). The README's command
-- builds res/raw/velmevex from this file.
-- Tables and columns as DaoSQL names them in its SQL.

PRAGMA user_version = 1; -- GlobalApplication opens it as version 1: no onCreate/onUpgrade

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('zh_CN');

-- installed apk version code (WelcomeActivity: copy again when the apk is newer)
CREATE TABLE t_apkVersionInfo (versionCode INTEGER);
INSERT INTO t_apkVersionInfo VALUES (1);

-- places: province > city > area (district); codes are the national division codes
CREATE TABLE t_province (provinceID TEXT PRIMARY KEY, province TEXT, lon REAL, lat REAL);
CREATE TABLE t_city (cityID TEXT PRIMARY KEY, city TEXT, father TEXT, lon REAL, lat REAL, isHot INTEGER DEFAULT 0);
CREATE TABLE t_area (areaID TEXT PRIMARY KEY, area TEXT, father TEXT, lon REAL, lat REAL);

INSERT INTO t_province VALUES
 ('0', '全国', 104.195397, 35.86166),
 ('110000', '北京市', 116.407526, 39.90403),
 ('310000', '上海市', 121.473701, 31.230416),
 ('320000', '江苏省', 118.763232, 32.061707),
 ('330000', '浙江省', 120.152792, 30.267447),
 ('440000', '广东省', 113.266531, 23.132191);

-- '全省' stands for a whole province, '全市' for a whole municipality
INSERT INTO t_city VALUES
 ('110100', '全市', '110000', 116.407526, 39.90403, 1),
 ('310100', '全市', '310000', 121.473701, 31.230416, 1),
 ('320000', '全省', '320000', 118.763232, 32.061707, 0),
 ('320100', '南京市', '320000', 118.796877, 32.060255, 1),
 ('320200', '无锡市', '320000', 120.31191, 31.491169, 0),
 ('320500', '苏州市', '320000', 120.585315, 31.298886, 1),
 ('330000', '全省', '330000', 120.152792, 30.267447, 0),
 ('330100', '杭州市', '330000', 120.15507, 30.274084, 1),
 ('330200', '宁波市', '330000', 121.550357, 29.874556, 1),
 ('330300', '温州市', '330000', 120.699367, 27.994267, 0),
 ('330700', '金华市', '330000', 119.647444, 29.079059, 1),
 ('440000', '全省', '440000', 113.266531, 23.132191, 0),
 ('440100', '广州市', '440000', 113.264385, 23.129112, 1),
 ('440300', '深圳市', '440000', 114.057868, 22.543099, 1);

INSERT INTO t_area VALUES
 -- each city's first district row is 全市: ProvinceCityAreaActivity reads index 0 as no district
 ('110100', '全市', '110100', 116.407526, 39.90403),
 ('310100', '全市', '310100', 121.473701, 31.230416),
 ('320100', '全市', '320100', 118.796877, 32.060255),
 ('320200', '全市', '320200', 120.31191, 31.491169),
 ('320500', '全市', '320500', 120.585315, 31.298886),
 ('330100', '全市', '330100', 120.15507, 30.274084),
 ('330200', '全市', '330200', 121.550357, 29.874556),
 ('330300', '全市', '330300', 120.699367, 27.994267),
 ('330700', '全市', '330700', 119.647444, 29.079059),
 ('440100', '全市', '440100', 113.264385, 23.129112),
 ('440300', '全市', '440300', 114.057868, 22.543099),
 ('110101', '东城区', '110100', 116.416357, 39.928353),
 ('110102', '西城区', '110100', 116.365868, 39.912289),
 ('110105', '朝阳区', '110100', 116.443108, 39.92147),
 ('110108', '海淀区', '110100', 116.298056, 39.959912),
 ('310101', '黄浦区', '310100', 121.484443, 31.231763),
 ('310104', '徐汇区', '310100', 121.436128, 31.188464),
 ('310115', '浦东新区', '310100', 121.544346, 31.221461),
 ('310112', '闵行区', '310100', 121.381709, 31.112813),
 ('320102', '玄武区', '320100', 118.797861, 32.048687),
 ('320104', '秦淮区', '320100', 118.794744, 32.039133),
 ('320106', '鼓楼区', '320100', 118.770182, 32.066601),
 ('320206', '惠山区', '320200', 120.298433, 31.680335),
 ('320213', '梁溪区', '320200', 120.303108, 31.566397),
 ('320505', '虎丘区', '320500', 120.434238, 31.329601),
 ('320506', '吴中区', '320500', 120.632308, 31.263183),
 ('320508', '姑苏区', '320500', 120.617369, 31.33565),
 ('330102', '上城区', '330100', 120.169312, 30.242404),
 ('330105', '拱墅区', '330100', 120.141406, 30.319037),
 ('330106', '西湖区', '330100', 120.130203, 30.259324),
 ('330108', '滨江区', '330100', 120.211623, 30.208847),
 ('330109', '萧山区', '330100', 120.264263, 30.184119),
 ('330110', '余杭区', '330100', 120.299401, 30.419045),
 ('330203', '海曙区', '330200', 121.550824, 29.874831),
 ('330212', '鄞州区', '330200', 121.546603, 29.816511),
 ('330302', '鹿城区', '330300', 120.655271, 28.015737),
 ('330304', '瓯海区', '330300', 120.614923, 27.966845),
 ('330702', '婺城区', '330700', 119.571574, 29.095335),
 ('330782', '义乌市', '330700', 120.075058, 29.306841),
 ('440104', '越秀区', '440100', 113.266841, 23.128524),
 ('440106', '天河区', '440100', 113.361575, 23.124807),
 ('440111', '白云区', '440100', 113.273238, 23.157367),
 ('440304', '福田区', '440300', 114.055036, 22.52153),
 ('440305', '南山区', '440300', 113.930413, 22.533287),
 ('440306', '宝安区', '440300', 113.883831, 22.55371);

-- goods (infoType 1) and vehicle (infoType 2) types; webID is the platform's id (cgtId, ctId)
CREATE TABLE t_goods_car_type (webID INTEGER, typeName TEXT, infoType INTEGER);
INSERT INTO t_goods_car_type VALUES
 (1, '普通货物', 1), (2, '重货', 1), (3, '泡货', 1), (4, '设备', 1), (5, '建材', 1), (6, '食品', 1), (7, '冷藏货物', 1),
 (1, '厢式车', 2), (2, '平板车', 2), (3, '高栏车', 2), (4, '冷藏车', 2), (5, '集装箱车', 2),
 (6, '低栏车', 2), (7, '罐式车', 2), (8, '自卸车', 2), (9, '面包车', 2), (10, '普通', 2);

-- remembered inputs (addresses etc.) by type
CREATE TABLE t_memo_input (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, content TEXT,
 createTime TEXT DEFAULT (datetime('now', 'localtime')));

-- whether a user takes the long-valid goods notices
CREATE TABLE t_receive_goodsInfo (name TEXT, receStatus INTEGER);

-- positions waiting to be reported
CREATE TABLE t_uploadpos (_id INTEGER PRIMARY KEY AUTOINCREMENT, carId TEXT, longitude REAL, latitude REAL, createTime TEXT);

-- push messages
CREATE TABLE t_wazemsg (_id INTEGER PRIMARY KEY AUTOINCREMENT, partyID INTEGER, msgType INTEGER, state INTEGER DEFAULT 0,
 title TEXT, body TEXT, objID TEXT, createTime TEXT, name TEXT, pdpId TEXT);

-- my centre: the functions (funId 00..09 as MyCenterV2 maps them to screens) and, per party type,
-- which of them show in what order and whether they carry a pending count
CREATE TABLE t_fun_info (funId TEXT PRIMARY KEY, title TEXT, memo TEXT);
INSERT INTO t_fun_info VALUES
 ('00', '我的订单', '查看和处理订单'),
 ('01', '我的资源库', '已发布的记录'),
 ('02', '我的车辆', '车辆和司机管理'),
 ('03', '我的评价', '收到和给出的评价'),
 ('04', '我给的报价', '查看报价结果'),
 ('05', '我的物流圈', '圈内互发车源货源'),
 ('06', '成员管理', '审核加入的成员'),
 ('07', '加入园区', '申请加入园区或公司'),
 ('08', '统计报表', '发布和成交统计'),
 ('09', '附近看看', '附近的物流服务');

CREATE TABLE t_fun_mgr (_id INTEGER PRIMARY KEY AUTOINCREMENT, partyType TEXT, funId TEXT, showOrder INTEGER, redNum INTEGER DEFAULT 0);
-- 1 物流园
INSERT INTO t_fun_mgr (partyType, funId, showOrder, redNum) VALUES
 ('1', '00', 1, 0), ('1', '01', 2, 0), ('1', '04', 3, 0), ('1', '06', 4, 1),
 ('1', '05', 5, 0), ('1', '03', 6, 0), ('1', '08', 7, 0), ('1', '09', 8, 0);
-- 2 物流公司
INSERT INTO t_fun_mgr (partyType, funId, showOrder, redNum) VALUES
 ('2', '00', 1, 0), ('2', '01', 2, 0), ('2', '02', 3, 0), ('2', '04', 4, 0), ('2', '06', 5, 1),
 ('2', '07', 6, 0), ('2', '05', 7, 0), ('2', '03', 8, 0), ('2', '08', 9, 0);
-- 5 个人车主
INSERT INTO t_fun_mgr (partyType, funId, showOrder, redNum) VALUES
 ('5', '00', 1, 0), ('5', '02', 2, 0), ('5', '01', 3, 0), ('5', '04', 4, 0),
 ('5', '07', 5, 0), ('5', '05', 6, 0), ('5', '03', 7, 0), ('5', '09', 8, 0);
-- 6 个人货主
INSERT INTO t_fun_mgr (partyType, funId, showOrder, redNum) VALUES
 ('6', '00', 1, 0), ('6', '01', 2, 0), ('6', '04', 3, 0), ('6', '05', 4, 0), ('6', '03', 5, 0), ('6', '09', 6, 0);
-- 9 企业货主
INSERT INTO t_fun_mgr (partyType, funId, showOrder, redNum) VALUES
 ('9', '00', 1, 0), ('9', '01', 2, 0), ('9', '04', 3, 0), ('9', '05', 4, 0), ('9', '03', 5, 0),
 ('9', '08', 6, 0), ('9', '09', 7, 0);
