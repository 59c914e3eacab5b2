-- Optima company database of the SQL Server stand-in (stubs.mssql): the CDN tables OptimaDao reads
-- and a small seed. Stock rows dated 2099 are the current ones (read last) and hold the reservations.
CREATE SCHEMA CDN;
CREATE TABLE CDN.Towary (Twr_TwrId INT PRIMARY KEY, Twr_Kod VARCHAR(50) NOT NULL, Twr_Nazwa VARCHAR(255) NOT NULL,
  Twr_JM VARCHAR(10));
CREATE TABLE CDN.DefCeny (DfC_DfCId INT PRIMARY KEY, DfC_Lp INT NOT NULL, DfC_Nazwa VARCHAR(50) NOT NULL);
CREATE TABLE CDN.TwrCeny (TwC_TwCId INT PRIMARY KEY, TwC_TwrID INT NOT NULL, TwC_TwCNumer INT NOT NULL,
  TwC_Wartosc DECIMAL(15,2) NOT NULL);
CREATE TABLE CDN.Magazyny (Mag_MagId INT PRIMARY KEY, Mag_Symbol VARCHAR(20) NOT NULL, Mag_Nazwa VARCHAR(50) NOT NULL);
CREATE TABLE CDN.TwrIlosci (TwI_TwIId INT PRIMARY KEY, TwI_TwrId INT NOT NULL, TwI_MagId INT NOT NULL,
  TwI_Data DATETIME NOT NULL, TwI_Ilosc DECIMAL(15,4) NOT NULL, TwI_Rezerwacje DECIMAL(15,4) DEFAULT 0 NOT NULL);
CREATE TABLE CDN.TraNag (TrN_TrNID INT IDENTITY PRIMARY KEY, TrN_NumerPelny VARCHAR(40), TrN_NumerObcy VARCHAR(40));
CREATE TABLE CDN.TraElem (TrE_TrEID INT IDENTITY PRIMARY KEY, TrE_TrNId INT NOT NULL, TrE_TwrId INT, TrE_TwrKod VARCHAR(50) NOT NULL,
  TrE_Ilosc DECIMAL(15,4) NOT NULL, TrE_Cena DECIMAL(15,2) NOT NULL);

INSERT INTO CDN.Towary VALUES (1, 'KUB-001', 'Kubek ceramiczny 300 ml', 'szt'), (2, 'TAL-002', 'Talerz płaski 27 cm', 'szt'),
  (3, 'NOZ-003', 'Nóż do masła', 'szt'), (4, 'SZK-004', 'Szklanka 250 ml', 'szt'),
  (5, 'KAW-003', 'Kawa ziarnista', 'kg');
INSERT INTO CDN.DefCeny VALUES (1, 1, 'Zakupu'), (2, 2, 'Detaliczna'), (3, 3, 'Hurtowa');
INSERT INTO CDN.TwrCeny VALUES (1, 1, 1, 9.00), (2, 1, 2, 20.00), (3, 1, 3, 15.00), (4, 2, 1, 14.00), (5, 2, 2, 30.00),
  (6, 2, 3, 24.00), (7, 3, 1, 4.50), (8, 3, 2, 10.00), (9, 3, 3, 8.00), (10, 4, 1, 3.00), (11, 4, 2, 7.50), (12, 4, 3, 6.00),
  (13, 5, 1, 40.00), (14, 5, 2, 59.90), (15, 5, 3, 50.00);
INSERT INTO CDN.Magazyny VALUES (1, 'MAGAZYN', 'Magazyn główny'), (2, 'SKLEP', 'Magazyn sklepowy');
INSERT INTO CDN.TwrIlosci VALUES (1, 1, 1, '2020-01-01 00:00:00', 30, 0), (2, 1, 1, '2099-12-31 00:00:00', 25, 3),
  (3, 2, 1, '2020-01-01 00:00:00', 40, 0), (4, 2, 1, '2099-12-31 00:00:00', 38, 0),
  (5, 3, 1, '2099-12-31 00:00:00', 12, 2), (6, 4, 1, '2020-01-01 00:00:00', 7, 1),
  (7, 1, 2, '2099-12-31 00:00:00', 10, 1), (8, 5, 1, '2099-12-31 00:00:00', 9, 1);
INSERT INTO CDN.TraNag (TrN_NumerPelny, TrN_NumerObcy) VALUES ('RO 1/2024', '1001');
INSERT INTO CDN.TraElem (TrE_TrNId, TrE_TwrId, TrE_TwrKod, TrE_Ilosc, TrE_Cena) VALUES (1, 1, 'KUB-001', 2, 20.00);
