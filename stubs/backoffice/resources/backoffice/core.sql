-- Stand-in back office: the tables every screen shares, and their seed rows.
CREATE TABLE version (ver VARCHAR(10) NOT NULL);
INSERT INTO version VALUES ('3.30');

CREATE TABLE employee (
  id INT AUTO_INCREMENT PRIMARY KEY,
  username VARCHAR(100), password VARCHAR(100),
  name VARCHAR(100), surname VARCHAR(100), nickname VARCHAR(100), sex VARCHAR(10), tel VARCHAR(20),
  position VARCHAR(10), department VARCHAR(10), branch VARCHAR(10) DEFAULT '-1',
  birthdate DATE, startdate DATE, image1 VARCHAR(255) DEFAULT '0', image2 VARCHAR(255) DEFAULT '0',
  buttonright VARCHAR(1000) DEFAULT '', branchright VARCHAR(1000) DEFAULT '', status VARCHAR(10) DEFAULT '1'
);
INSERT INTO employee (id, username, password, name, surname, nickname, sex, tel, position, department, branch, birthdate, startdate, buttonright, branchright) VALUES
  (1, 'admin', 'admin123', 'สมชาย', 'ใจดี', 'ชาย', 'M', '0811111111', '1', '1', '-1', '1980-01-15', '2015-03-01', '{1}{2}{3}{4}{5}{6}{7}{8}{9}{10}{11}{12}{13}{14}{15}{16}{17}{18}{19}{20}{21}{22}{23}{24}{25}{26}{27}{28}{29}{30}{31}{32}{33}{34}{35}{36}{37}{38}{39}{40}{41}{42}{43}{44}{45}{46}{47}{48}{49}{50}{51}{52}', 'all'),
  (2, 'clerk', 'clerk123', 'สมศรี', 'มีสุข', 'ศรี', 'F', '0822222222', '2', '2', '-1', '1990-06-20', '2019-07-01', '{2}{27}', '{1}');
ALTER TABLE employee ALTER COLUMN id RESTART WITH 3;

CREATE TABLE branch (
  id INT AUTO_INCREMENT PRIMARY KEY,
  branch VARCHAR(200), description VARCHAR(500), startservicedate DATE, zone VARCHAR(10), region VARCHAR(10),
  cluster VARCHAR(100), partner VARCHAR(200), contract VARCHAR(100), endcontractdate DATE, area VARCHAR(50),
  deposit VARCHAR(50), depositvat VARCHAR(50), gp VARCHAR(50), igp VARCHAR(50), gpvattype VARCHAR(10), gpwht VARCHAR(50),
  min VARCHAR(50), rent VARCHAR(50), rentvattype VARCHAR(10), rentwht VARCHAR(50), machinecondition VARCHAR(200),
  salary VARCHAR(50), electric VARCHAR(50), otherexpense VARCHAR(50), copyright VARCHAR(50), police VARCHAR(50),
  status VARCHAR(10) DEFAULT '1', registerby VARCHAR(10)
);
INSERT INTO branch (id, branch, description, startservicedate, zone, region, cluster, partner, contract, endcontractdate, area, deposit, depositvat, gp, igp, gpvattype, gpwht, min, rent, rentvattype, rentwht, machinecondition, salary, electric, otherexpense, copyright, police, registerby) VALUES
  (1, 'สาขาบางนา', 'ห้างบางนา ชั้น 3', '2018-05-01', '1', '1', 'A', 'บริษัท บางนา จำกัด', '3 ปี', '2027-04-30', '120', '50000', '1', '20', '5', '1', '3', '10000', '15000', '1', '5', 'ดี', '12000', '3000', '500', '200', '100', '1'),
  (2, 'สาขาเชียงใหม่', 'เซ็นทรัลเชียงใหม่ ชั้น 2', '2019-09-15', '2', '5', 'B', 'บริษัท เหนือ จำกัด', '2 ปี', NULL, '80', '30000', '2', '25', '5', '2', '3', '8000', '12000', '2', '5', 'ดี', '10000', '2500', '400', '200', '100', '1'),
  (3, 'สาขาหาดใหญ่', 'ลีการ์เดนส์ ชั้น 1', '2020-02-01', '3', '6', 'C', 'บริษัท ใต้ จำกัด', '1 ปี', '2026-01-31', '60', '20000', '3', '30', '5', '3', '3', '6000', '9000', '3', '5', 'พอใช้', '9000', '2000', '300', '200', '100', '1');
ALTER TABLE branch ALTER COLUMN id RESTART WITH 4;

CREATE TABLE machine (
  id INT AUTO_INCREMENT PRIMARY KEY,
  code VARCHAR(100), type VARCHAR(10), branch VARCHAR(10), startdate DATE, cashcollect VARCHAR(10), service VARCHAR(10),
  frombranch VARCHAR(10) DEFAULT '0', fromdate VARCHAR(20) DEFAULT '0', metervalue VARCHAR(50), unitsale VARCHAR(50),
  gp VARCHAR(50), gpvattype VARCHAR(10), gpwht VARCHAR(50), rent VARCHAR(50), rentvattype VARCHAR(10), rentwht VARCHAR(50),
  image1 VARCHAR(255) DEFAULT '0', image2 VARCHAR(255) DEFAULT '0', status VARCHAR(10) DEFAULT '1', registerby VARCHAR(10)
);
INSERT INTO machine (id, code, type, branch, startdate, cashcollect, service, metervalue, unitsale, gp, gpvattype, gpwht, rent, rentvattype, rentwht, image1, image2, registerby) VALUES
  (1, 'BN-001', '1', '1', '2018-05-01', '1', '1', '1200', '10', '20', '1', '3', '0', '1', '0', 'images/machine1s.png', 'images/machine1b.png', '1'),
  (2, 'BN-002', '2', '1', '2018-05-01', '2', '1', '800', '20', '20', '1', '3', '0', '1', '0', 'images/machine2s.png', 'images/machine2b.png', '1'),
  (3, 'CM-001', '3', '2', '2019-09-15', '1', '1', '500', '10', '25', '2', '3', '0', '2', '0', 'images/machine3s.png', 'images/machine3b.png', '1'),
  (4, 'HY-001', '1', '3', '2020-02-01', '1', '1', '300', '10', '30', '3', '3', '0', '3', '0', 'images/machine4s.png', 'images/machine4b.png', '1'),
  (4418, 'Job#', '0', '0', '2018-01-01', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '1');
ALTER TABLE machine ALTER COLUMN id RESTART WITH 5;

CREATE TABLE item (
  id INT AUTO_INCREMENT PRIMARY KEY,
  code VARCHAR(100), type VARCHAR(100), description VARCHAR(500), unitprice DECIMAL(12,2), saleprice DECIMAL(12,2),
  amount INT DEFAULT 0, image1 VARCHAR(255) DEFAULT '0', image2 VARCHAR(255) DEFAULT '0', status VARCHAR(10) DEFAULT '1'
);
INSERT INTO item (id, code, type, description, unitprice, saleprice, amount, image1, image2) VALUES
  (1, 'IT-001', '1', 'ตุ๊กตาหมี', 50, 100, 40, 'images/item1s.png', 'images/item1b.png'),
  (2, 'IT-002', '1', 'รถของเล่น', 30, 60, 25, 'images/item2s.png', 'images/item2b.png'),
  (3, 'IT-003', '2', 'ลูกอม', 5, 10, 200, 'images/item3s.png', 'images/item3b.png');
ALTER TABLE item ALTER COLUMN id RESTART WITH 4;
