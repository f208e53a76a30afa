-- Schema and seed data of the stub server (H2, SQL Server mode). Dates count back from the day it starts.
create table sysset(sservicephone varchar(100), swzfappid varchar(50), sver varchar(20));
insert into sysset values('400-800-1234,0571-88880000', 'wx2b5c0e3a9d4f1a77', '1.01');

create table agent(bh varchar(20) primary key, loginkey varchar(50), mc varchar(100), mobile varchar(20), phone varchar(30),
	address varchar(200), province varchar(20), city varchar(20), area varchar(20), fzr varchar(50), fkzh varchar(50), bzje varchar(20));
insert into agent values('13800000001', '123456', '东城商贸', '13800000001', '0571-86001001', '文三路100号', '浙江省', '杭州市', '西湖区', '张三', '6222020000000001', '5000.00');
insert into agent values('13900000002', '654321', '南湖贸易', '13900000002', '0573-82002002', '中山路8号', '浙江省', '嘉兴市', '南湖区', '李四', '6222020000000002', '3000.00');

-- registrations waiting for approval
create table agentsq(id int identity primary key, mc varchar(100), fzr varchar(50), mobile varchar(20), address varchar(200),
	phone varchar(30), rqsq timestamp default current_timestamp);

create table wzda(id int primary key, bh varchar(20), mc varchar(100), rb varchar(50), gg varchar(100), dw varchar(20),
	djs decimal(18,2), yjs decimal(18,2), bz varchar(200), profits decimal(18,2), photo varchar(50),
	fzphoto1 varchar(50), fzphoto2 varchar(50), fzphoto3 varchar(50), fzphoto4 varchar(50));
insert into wzda select x, concat('W', lpad(x, 2, '0')), concat('矿泉水', x, '号'), '饮用水', concat(x * 100 + 250, 'ml*24瓶'), '箱',
	24 + x, case when x % 4 = 0 then 0 else 30 + x end, '整箱配送', 10 + x % 5,
	case when x <= 2 then concat('w', x, '.png') else '' end, case when x = 1 then 'w1b.png' else '' end, '', '', ''
	from system_range(1, 12);
insert into wzda select 12 + x, concat('W', 12 + x), concat('坚果礼盒', x, '号'), '休闲食品', '500g', '盒',
	88 + x, 108 + x, '', 15, case when x = 1 then 'w13.png' else '' end, '', '', '', ''
	from system_range(1, 5);

create table xsdg(id int primary key, bh varchar(20), agentbh varchar(20), rqzd varchar(19), amount decimal(18,2), pay varchar(20),
	je decimal(18,2), fcje decimal(18,2), se decimal(18,2), yf decimal(18,2), rqsl varchar(19), rqkd varchar(19), rqpf varchar(19),
	rqjs varchar(19), tksqrq varchar(19), rqtk varchar(19), flagend varchar(4), flagkjg varchar(4), status varchar(20),
	kdgs varchar(50), kdbh varchar(50), fcdh varchar(20), rqfc varchar(19));
create table xsdgmx(id int primary key, bh varchar(20), wzbh varchar(20), wzmc varchar(100), gg varchar(100), amounts decimal(18,2),
	sls decimal(18,2), dw varchar(20), photo varchar(50), rqpf varchar(19), rqjs varchar(19), tksqrq varchar(19), rqtk varchar(19),
	jes decimal(18,2), fcjes decimal(18,2), ses decimal(18,2));
-- the first agent's 12 orders, one every 5 days; the second agent's 3 orders
insert into xsdg select x, concat('DG', 1000 + x), case when x <= 12 then '13800000001' else '13900000002' end,
	formatdatetime(dateadd(day, -5 * (x % 100), current_timestamp), 'yyyy-MM-dd HH:mm:ss'),
	0, '已付款', 0, 0, 0, 0, '', '', '', '', '', '',
	case when x % 2 = 0 then '是' else '否' end, '否', case when x % 2 = 0 then '已完成' else '配送中' end, '顺丰速运', concat('SF', 9000 + x),
	case when x % 3 = 0 then concat('FC', x) else '' end,
	case when x % 3 = 0 then formatdatetime(dateadd(day, -5 * (x % 100) + 2, current_timestamp), 'yyyy-MM-dd') else '' end
	from (select x from system_range(1, 12) union select x from system_range(101, 103)) o;
-- two goods an order: water of number (order % 12) + 1, and nut box 1 (W13)
insert into xsdgmx select 2 * o.id - 1, o.bh, w.bh, w.mc, w.gg, w.djs * (1 + o.id % 3), 1 + o.id % 3, w.dw, w.photo, '', '', '', '',
	w.djs * (1 + o.id % 3), round(w.djs * (1 + o.id % 3) * w.profits / 100, 2), 0
	from xsdg o join wzda w on w.id = o.id % 12 + 1;
insert into xsdgmx select 2 * o.id, o.bh, w.bh, w.mc, w.gg, w.djs, 1, w.dw, w.photo, '', '', '', '', w.djs, round(w.djs * w.profits / 100, 2), 0
	from xsdg o join wzda w on w.id = 13;
update xsdg o set je = (select sum(jes) from xsdgmx m where m.bh = o.bh), fcje = (select sum(fcjes) from xsdgmx m where m.bh = o.bh),
	amount = (select sum(amounts) from xsdgmx m where m.bh = o.bh);

-- settlements: the settled orders' commission, paid or not yet
create table fcdg(id int primary key, bh varchar(20), agentbh varchar(20), rqzd varchar(19), xsjes decimal(18,2), fcjes decimal(18,2),
	fkzh varchar(50), rqfk varchar(19));
insert into fcdg select x, concat('FC', x), case when x <= 12 then '13800000001' else '13900000002' end,
	formatdatetime(dateadd(day, -7 * (x % 100), current_timestamp), 'yyyy-MM-dd HH:mm:ss'), 1000 + 10 * x, 100 + x,
	case when x <= 12 then '6222020000000001' else '6222020000000002' end,
	case when x % 2 = 0 then formatdatetime(dateadd(day, -7 * (x % 100) + 3, current_timestamp), 'yyyy-MM-dd') else '' end
	from (select x from system_range(1, 12) union select x from system_range(101, 102)) f;

create table customer(id int primary key, agentbh varchar(20), bhts varchar(50), mc varchar(100), logincs int);
insert into customer select x, case when x <= 12 then '13800000001' else '13900000002' end, concat('C', 5000 + x),
	case when x % 2 = 0 then concat('王小', x) else concat('赵大', x) end, x * 3
	from (select x from system_range(1, 12) union select x from system_range(101, 102)) c;

create table tzgg(id int primary key, title varchar(100), info varchar(1000), fj varchar(50), flagzy varchar(4), rqzd varchar(19));
insert into tzgg select x, concat('通知', x), concat('第', x, '期代理商通知内容。'),
	case when x = 1 then 'tz1.png' when x = 2 then 'rules.pdf' else '' end, case when x <= 3 then '是' else '否' end,
	formatdatetime(dateadd(day, -x, current_timestamp), 'yyyy-MM-dd')
	from system_range(1, 12);
