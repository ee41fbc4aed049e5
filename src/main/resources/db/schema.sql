-- 表结构与初始数据；程序每次启动时执行，可重复执行

CREATE TABLE IF NOT EXISTS bus_channel (
  channel_id bigint NOT NULL AUTO_INCREMENT,
  channel_no varchar(50),
  dist_prov varchar(50),
  dist_city varchar(50),
  dist_district varchar(50),
  telno varchar(20),
  PRIMARY KEY (channel_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='通道信息';

CREATE TABLE IF NOT EXISTS bus_combo (
  combo_id bigint NOT NULL AUTO_INCREMENT,
  combo_no varchar(50),
  name varchar(100),
  price decimal(10,2),
  location_code varchar(20),
  location_name varchar(50),
  image_url varchar(200),
  combo_info text,
  PRIMARY KEY (combo_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='套餐信息';

CREATE TABLE IF NOT EXISTS bus_device (
  device_id bigint NOT NULL,
  device_no varchar(100),
  location_code varchar(20),
  location_name varchar(50),
  app_version_code varchar(20),
  PRIMARY KEY (device_id),
  UNIQUE KEY uk_device_no (device_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='终端设备信息';

CREATE TABLE IF NOT EXISTS bus_dict_groups (
  group_code varchar(50) NOT NULL,
  group_name varchar(500),
  PRIMARY KEY (group_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='数据字典组，取值放在 group_name';

CREATE TABLE IF NOT EXISTS bus_dict_items (
  item_code varchar(50) NOT NULL,
  item_name varchar(100),
  group_code varchar(50),
  PRIMARY KEY (item_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='数据字典项';

CREATE TABLE IF NOT EXISTS bus_user_profile (
  user_id bigint NOT NULL,
  user_name varchar(50),
  op_no varchar(50),
  op_org_no varchar(50),
  mobile varchar(20),
  channel_no varchar(50),
  card_id varchar(30),
  real_name varchar(50),
  wxpay_ercode_url varchar(200),
  alipay_ercode_url varchar(200),
  head_url varchar(200),
  PRIMARY KEY (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='用户配置信息';

CREATE TABLE IF NOT EXISTS app_token (
  id bigint NOT NULL AUTO_INCREMENT,
  user_id bigint NOT NULL,
  device_no varchar(100),
  ip varchar(64),
  token varchar(100) NOT NULL,
  expire_time datetime,
  update_time datetime,
  PRIMARY KEY (id),
  UNIQUE KEY uk_token (token)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='app登录Token';

CREATE TABLE IF NOT EXISTS tb_user (
  user_id bigint NOT NULL AUTO_INCREMENT,
  username varchar(50),
  mobile varchar(20) NOT NULL,
  password varchar(64),
  create_time datetime,
  PRIMARY KEY (user_id),
  UNIQUE KEY uk_mobile (mobile)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='接口用户';

CREATE TABLE IF NOT EXISTS tb_token (
  user_id bigint NOT NULL,
  token varchar(100) NOT NULL,
  expire_time datetime,
  update_time datetime,
  PRIMARY KEY (user_id),
  UNIQUE KEY uk_token (token)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='接口用户Token';

CREATE TABLE IF NOT EXISTS sys_user (
  user_id bigint NOT NULL AUTO_INCREMENT,
  username varchar(50) NOT NULL,
  displayname varchar(50),
  mobile varchar(20),
  status tinyint COMMENT '0：禁用 1：正常',
  type tinyint,
  create_time datetime,
  PRIMARY KEY (user_id),
  UNIQUE KEY uk_username (username)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='系统用户';

CREATE TABLE IF NOT EXISTS sys_role (
  role_id bigint NOT NULL AUTO_INCREMENT,
  role_name varchar(100),
  PRIMARY KEY (role_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='角色';

CREATE TABLE IF NOT EXISTS sys_user_role (
  id bigint NOT NULL AUTO_INCREMENT,
  user_id bigint,
  role_id bigint,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='用户与角色对应关系';

CREATE TABLE IF NOT EXISTS sys_menu (
  menu_id bigint NOT NULL AUTO_INCREMENT,
  name varchar(50),
  perms varchar(500) COMMENT '权限，多个用逗号分隔',
  PRIMARY KEY (menu_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='菜单';

CREATE TABLE IF NOT EXISTS sys_role_menu (
  id bigint NOT NULL AUTO_INCREMENT,
  role_id bigint,
  menu_id bigint,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='角色与菜单对应关系';

CREATE TABLE IF NOT EXISTS sys_user_token (
  user_id bigint NOT NULL,
  token varchar(100) NOT NULL,
  ip varchar(64),
  expire_time datetime,
  update_time datetime,
  PRIMARY KEY (user_id),
  UNIQUE KEY uk_token (token)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='系统用户Token';

CREATE TABLE IF NOT EXISTS sys_log (
  id bigint NOT NULL AUTO_INCREMENT,
  username varchar(50),
  operation varchar(50),
  method varchar(200),
  params longtext,
  time bigint COMMENT '执行时长(毫秒)',
  ip varchar(64),
  create_date datetime,
  returns longtext,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='系统日志';

-- 运营人员角色：4A 首次登录的用户都授予此角色
INSERT IGNORE INTO sys_role (role_id, role_name) VALUES (1, '运营人员');

INSERT IGNORE INTO sys_menu (menu_id, name, perms) VALUES
  (1, '通道信息', 'bus:buschannel:list,bus:buschannel:info,bus:buschannel:save,bus:buschannel:update,bus:buschannel:delete'),
  (2, '套餐信息', 'bus:buscombo:list,bus:buscombo:info,bus:buscombo:save,bus:buscombo:update,bus:buscombo:delete'),
  (3, '设备信息', 'bus:busdevice:list,bus:busdevice:info,bus:busdevice:save,bus:busdevice:update,bus:busdevice:delete'),
  (4, '字典组', 'bus:busdictgroups:list,bus:busdictgroups:info,bus:busdictgroups:save,bus:busdictgroups:update,bus:busdictgroups:delete'),
  (5, '字典条目', 'bus:busdictitems:info,bus:busdictitems:save,bus:busdictitems:update,bus:busdictitems:delete'),
  (6, '用户信息', 'bus:bususerprofile:list,bus:bususerprofile:info,bus:bususerprofile:save,bus:bususerprofile:update,bus:bususerprofile:delete');

INSERT IGNORE INTO sys_role_menu (id, role_id, menu_id) VALUES (1, 1, 1), (2, 1, 2), (3, 1, 3), (4, 1, 4), (5, 1, 5), (6, 1, 6);

-- 字典：取值在 group_name
INSERT IGNORE INTO bus_dict_groups (group_code, group_name) VALUES
  ('isOpen4AVerify', 'true'),
  ('LOGINMODE', '0'),
  ('isLiveDetection', 'true'),
  ('0002', '127.0.0.1:18080'),
  ('appDownLoadUrl', 'apk/allinone.apk'),
  ('appVersionCode', '1.0'),
  ('appUpdateContent', '首个版本'),
  ('appDownLoadUrlLiGui', 'apk/allinone-ligui.apk'),
  ('appVersionCodeLiGui', '1.0'),
  ('appUpdateContentLiGui', '首个版本'),
  ('location', '城市');

INSERT IGNORE INTO bus_dict_items (item_code, item_name, group_code) VALUES
  ('571', '杭州市', 'location'),
  ('574', '宁波市', 'location'),
  ('577', '温州市', 'location');
