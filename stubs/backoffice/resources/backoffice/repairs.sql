-- Stand-in back office: the tables of repair jobs, informed repairs, their pictures and videos, and their seed rows.
-- repair: one informed job (status 1 waiting, 2 taken, 3 done, 5 cancelled; machine 4418 = a branch problem).
CREATE TABLE repair (
  id INT AUTO_INCREMENT PRIMARY KEY,
  branchid INT, machineid INT, status VARCHAR(10), symptom VARCHAR(2000), machinestatus VARCHAR(10),
  repairtimes VARCHAR(10) DEFAULT '0', estimateenterdate DATE, interdate DATE, repairlistid INT DEFAULT 0,
  technicianid INT DEFAULT 0, finishdate DATE, period VARCHAR(20) DEFAULT '0', registerby INT, registerdate DATE
);
-- repairlist: one step on a job (repairstatus 2 taken, 3 done, 4 failed, 5 cancelled; type 1 on site, 2 by phone).
CREATE TABLE repairlist (
  id INT AUTO_INCREMENT PRIMARY KEY,
  repairid INT, type VARCHAR(10), repairstatus VARCHAR(10), repairby INT, receivedate DATE, planenterdate DATE,
  repairdate DATE, repairdetail VARCHAR(2000) DEFAULT '', partchange VARCHAR(10) DEFAULT '0', failreason VARCHAR(10) DEFAULT '0'
);
-- repair2 (by repairid) and repairlist2 (by repairlistid): the pictures and video of a job and of a step.
CREATE TABLE repair2 (
  id INT AUTO_INCREMENT PRIMARY KEY, repairid INT UNIQUE,
  haveimage1 VARCHAR(1) DEFAULT '0', image1s VARCHAR(255) DEFAULT '0', image1b VARCHAR(255) DEFAULT '0',
  haveimage2 VARCHAR(1) DEFAULT '0', image2s VARCHAR(255) DEFAULT '0', image2b VARCHAR(255) DEFAULT '0',
  haveimage3 VARCHAR(1) DEFAULT '0', image3s VARCHAR(255) DEFAULT '0', image3b VARCHAR(255) DEFAULT '0',
  havevdo VARCHAR(1) DEFAULT '0', vdourl VARCHAR(255) DEFAULT '0'
);
CREATE TABLE repairlist2 (
  id INT AUTO_INCREMENT PRIMARY KEY, repairlistid INT UNIQUE,
  haveimage1 VARCHAR(1) DEFAULT '0', image1s VARCHAR(255) DEFAULT '0', image1b VARCHAR(255) DEFAULT '0',
  haveimage2 VARCHAR(1) DEFAULT '0', image2s VARCHAR(255) DEFAULT '0', image2b VARCHAR(255) DEFAULT '0',
  haveimage3 VARCHAR(1) DEFAULT '0', image3s VARCHAR(255) DEFAULT '0', image3b VARCHAR(255) DEFAULT '0',
  havevdo VARCHAR(1) DEFAULT '0', vdourl VARCHAR(255) DEFAULT '0'
);
-- repaircancellist: why an informer cancelled a job, against the step that closed it.
CREATE TABLE repaircancellist (
  id INT AUTO_INCREMENT PRIMARY KEY, repairlistid INT, cancelreason VARCHAR(2000), cancelby INT, canceldate DATE DEFAULT CURRENT_DATE
);

INSERT INTO repair (id, branchid, machineid, status, symptom, machinestatus, repairtimes, estimateenterdate, interdate, repairlistid, technicianid, finishdate, period, registerby, registerdate) VALUES
  (1, 1, 1, '1', 'หยอดเหรียญแล้วเครื่องไม่ทำงาน', '0', '0', NULL, '2024-05-02', 0, 0, NULL, '0', 2, '2024-05-02'),
  (2, 1, 4418, '1', 'ไฟในร้านดับบางจุด', '1', '0', NULL, '2024-05-03', 0, 0, NULL, '0', 2, '2024-05-03'),
  (3, 2, 3, '2', 'จอภาพกระพริบ', '1', '0', '2024-05-10', '2024-05-04', 1, 1, NULL, '0', 2, '2024-05-04'),
  (4, 1, 1, '3', 'ปุ่มกดค้าง', '1', '1', '2024-03-05', '2024-03-06', 2, 1, '2024-03-06', '5', 2, '2024-03-01'),
  (5, 3, 4, '1', 'ตู้ไม่รับธนบัตร', '0', '0', NULL, '2024-05-05', 0, 0, NULL, '0', 2, '2024-05-05'),
  (6, 2, 4418, '2', 'ประตูร้านล็อกไม่ได้', '1', '1', '2024-05-12', '2024-05-08', 4, 1, NULL, '0', 2, '2024-05-06');
ALTER TABLE repair ALTER COLUMN id RESTART WITH 7;

INSERT INTO repairlist (id, repairid, type, repairstatus, repairby, receivedate, planenterdate, repairdate, repairdetail, partchange, failreason) VALUES
  (1, 3, '1', '2', 1, '2024-05-05', '2024-05-10', NULL, '', '0', '0'),
  (2, 4, '1', '3', 1, '2024-03-02', '2024-03-05', '2024-03-06', 'เปลี่ยนสวิตช์ปุ่มกด', '1', '0'),
  (3, 6, '2', '4', 1, '2024-05-07', '2024-05-07', '2024-05-08', 'แนะนำทางโทรศัพท์ให้ล็อกด้วยกุญแจสำรอง', '0', '2'),
  (4, 6, '1', '2', 1, '2024-05-09', '2024-05-12', NULL, '', '0', '0');
ALTER TABLE repairlist ALTER COLUMN id RESTART WITH 5;

INSERT INTO repair2 (repairid, haveimage1, image1s, image1b) VALUES (1, '1', 'images/repair1s.png', 'images/repair1b.png');
INSERT INTO repair2 (repairid) VALUES (2), (3), (4), (5), (6);
INSERT INTO repairlist2 (repairlistid, haveimage1, image1s, image1b) VALUES (2, '1', 'images/repairlist2s.png', 'images/repairlist2b.png');
