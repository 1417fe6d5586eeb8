-- Stand-in back office: the tables of suppliers, trade names, bank accounts and the main stock, and their seed rows.
CREATE TABLE supplier (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(200), contactperson VARCHAR(200), phone VARCHAR(50), registerby VARCHAR(10), registerdate DATE
);
INSERT INTO supplier (id, name, contactperson, phone, registerby, registerdate) VALUES
  (1, 'บริษัท ของเล่นไทย จำกัด', 'คุณวิภา', '021234567', '1', '2024-01-10'),
  (2, 'ร้านขนมดีมีสุข', 'คุณประยูร', '0891234567', '1', '2024-02-05');
ALTER TABLE supplier ALTER COLUMN id RESTART WITH 3;

-- The payees of revenue's expenses.
CREATE TABLE tradename (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(200), registerby VARCHAR(10), registerdate DATE
);
INSERT INTO tradename (id, name, registerby, registerdate) VALUES
  (1, 'การไฟฟ้านครหลวง', '1', '2024-01-10'),
  (2, 'ร้านช่างซ่อมบำรุง', '1', '2024-01-10'),
  (3, 'บริษัท ทำความสะอาด จำกัด', '1', '2024-03-01');
ALTER TABLE tradename ALTER COLUMN id RESTART WITH 4;

-- The company's bank accounts; accounttype 1 current, 2 savings, 3 fixed deposit.
CREATE TABLE bank (
  id INT AUTO_INCREMENT PRIMARY KEY,
  callname VARCHAR(100), name VARCHAR(200), accountname VARCHAR(200), accountnumber VARCHAR(50), accounttype VARCHAR(10),
  registerby VARCHAR(10), registerdate DATE
);
INSERT INTO bank (id, callname, name, accountname, accountnumber, accounttype, registerby, registerdate) VALUES
  (1, 'KBANK-1', 'ธนาคารกสิกรไทย', 'บริษัท พินนาเคิล จำกัด', '123-4-56789-0', '1', '1', '2024-01-10'),
  (2, 'SCB-1', 'ธนาคารไทยพาณิชย์', 'บริษัท พินนาเคิล จำกัด', '987-6-54321-0', '2', '1', '2024-01-10');
ALTER TABLE bank ALTER COLUMN id RESTART WITH 3;

-- Each line of stock brought into the main stock from a supplier.
CREATE TABLE importitem (
  id INT AUTO_INCREMENT PRIMARY KEY,
  supplierid INT, itemid INT, amount INT, unitprice DECIMAL(12,2), registerby VARCHAR(10), registerdate DATE
);

-- Each count of a main-stock item: the amount on record then and the amount counted.
CREATE TABLE stockcount (
  id INT AUTO_INCREMENT PRIMARY KEY,
  itemid INT, amount INT, countamount INT, registerby VARCHAR(10), registerdate DATE
);
