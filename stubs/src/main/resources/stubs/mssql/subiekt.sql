-- Subiekt GT company database of the SQL Server stand-in (stubs.mssql): the tables SubiektDao reads
-- and writes, columns for what the Subiekt COM stand-in keeps (goods, contractors, ZK documents,
-- operators) and a small seed. Flags are TINYINT 0/1. tw_Rodzaj: 1 goods, 2 service, 4 packaging,
-- 8 set. tw_Cena has one tc_CenaBruttoN per vwPoziomyCen.ident N. adr_TypAdresu: 1 main, 11 delivery.
CREATE ALIAS DATALENGTH FOR 'stubs.mssql.Routines.datalength';
CREATE ALIAS fn_varbintohexstr FOR 'stubs.mssql.Routines.fnVarbintohexstr';

CREATE TABLE sl_Magazyn (mag_Id INT PRIMARY KEY, mag_Symbol VARCHAR(3) NOT NULL, mag_Nazwa VARCHAR(50) NOT NULL);
CREATE TABLE sl_GrupaTw (grt_Id INT PRIMARY KEY, grt_Nazwa VARCHAR(50) NOT NULL);
CREATE TABLE sl_CechaTw (ctw_Id INT PRIMARY KEY, ctw_Nazwa VARCHAR(50) NOT NULL);
CREATE TABLE sl_StawkaVAT (vat_Id INT PRIMARY KEY, vat_Symbol VARCHAR(5) NOT NULL, vat_Nazwa VARCHAR(50) NOT NULL,
  vat_Stawka DECIMAL(5,2) NOT NULL);
CREATE TABLE sl_Panstwo (pa_Id INT PRIMARY KEY, pa_Nazwa VARCHAR(50) NOT NULL, pa_Kod VARCHAR(3));
CREATE TABLE sl_Waluta (wl_Id INT PRIMARY KEY, wl_Symbol VARCHAR(3) NOT NULL, wl_Nazwa VARCHAR(50));
CREATE TABLE sl_GrupaKh (grk_Id INT PRIMARY KEY, grk_Nazwa VARCHAR(50) NOT NULL);
CREATE TABLE tw_PoziomCeny (pc_Id INT PRIMARY KEY, pc_Nazwa VARCHAR(50) NOT NULL);
CREATE VIEW vwPoziomyCen AS SELECT pc_Nazwa AS nazwa, pc_Id AS ident FROM tw_PoziomCeny;
CREATE TABLE sl_TypDokumentu (td_Id INT PRIMARY KEY, td_Symbol VARCHAR(5) NOT NULL, td_Nazwa VARCHAR(50) NOT NULL,
  td_Format VARCHAR(30) NOT NULL, td_OstatniNumer INT DEFAULT 0 NOT NULL);
CREATE TABLE pd_Uzytkownik (uz_Id INT PRIMARY KEY, uz_Nazwa VARCHAR(50) NOT NULL, uz_Haslo VARCHAR(50) NOT NULL);

CREATE TABLE kh__Kontrahent (kh_Id INT IDENTITY PRIMARY KEY, kh_Symbol VARCHAR(20) NOT NULL, kh_Typ INT DEFAULT 0 NOT NULL,
  kh_IdGrupa INT, kh_EMail VARCHAR(255), kh_Osoba TINYINT DEFAULT 0 NOT NULL, kh_Imie VARCHAR(20), kh_Nazwisko VARCHAR(50),
  kh_PESEL VARCHAR(11), kh_ProcGotowka DECIMAL(5,2), kh_ProcPrzelew DECIMAL(5,2), kh_ProcKarta DECIMAL(5,2),
  kh_ProcKredyt DECIMAL(5,2), kh_ProcPozostalo DECIMAL(5,2), kh_AdresDostawy TINYINT DEFAULT 0 NOT NULL);
CREATE TABLE adr__Ewid (adr_Id INT IDENTITY PRIMARY KEY, adr_IdObiektu INT NOT NULL, adr_TypAdresu INT NOT NULL,
  adr_Nazwa VARCHAR(50), adr_NazwaPelna VARCHAR(255), adr_NIP VARCHAR(20), adr_Telefon VARCHAR(35), adr_Ulica VARCHAR(60),
  adr_NrDomu VARCHAR(10), adr_NrLokalu VARCHAR(10), adr_Kod VARCHAR(8), adr_Miejscowosc VARCHAR(40),
  adr_IdWojewodztwo INT, adr_IdPanstwo INT);
CREATE TABLE adr_Historia (adrh_Id INT IDENTITY PRIMARY KEY, adrh_IdAdresu INT NOT NULL, adrh_Nazwa VARCHAR(50),
  adrh_NazwaPelna VARCHAR(255), adrh_NIP VARCHAR(20), adrh_Telefon VARCHAR(35), adrh_Ulica VARCHAR(60), adrh_Kod VARCHAR(8),
  adrh_Miejscowosc VARCHAR(40), adrh_IdWojewodztwo INT, adrh_IdPanstwo INT);
CREATE TABLE kh_Telefon (tel_Id INT IDENTITY PRIMARY KEY, tel_IdKh INT NOT NULL, tel_Nazwa VARCHAR(50),
  tel_Numer VARCHAR(35), tel_Typ INT, tel_Podstawowy TINYINT DEFAULT 0 NOT NULL);

CREATE TABLE tw__Towar (tw_Id INT IDENTITY PRIMARY KEY, tw_Symbol VARCHAR(20) NOT NULL, tw_Nazwa VARCHAR(50) NOT NULL,
  tw_Opis VARCHAR(255), tw_Charakter VARCHAR, tw_Rodzaj INT DEFAULT 1 NOT NULL, tw_SklepInternet TINYINT DEFAULT 0 NOT NULL,
  tw_Zablokowany TINYINT DEFAULT 0 NOT NULL, tw_Masa DECIMAL(12,4), tw_IdGrupa INT, tw_IdProducenta INT, tw_IdVatSp INT,
  tw_JednMiary VARCHAR(10), tw_PKWiU VARCHAR(20), tw_PodstKodKresk VARCHAR(20));
CREATE TABLE tw_Cena (tc_Id INT IDENTITY PRIMARY KEY, tc_IdTowar INT NOT NULL, tc_CenaBrutto1 DECIMAL(14,2),
  tc_CenaBrutto2 DECIMAL(14,2), tc_CenaBrutto3 DECIMAL(14,2));
CREATE TABLE tw_Stan (st_TowId INT NOT NULL, st_MagId INT NOT NULL, st_Stan DECIMAL(14,4) DEFAULT 0 NOT NULL,
  st_StanRez DECIMAL(14,4) DEFAULT 0 NOT NULL, PRIMARY KEY (st_TowId, st_MagId));
CREATE TABLE tw_CechaTw (cht_Id INT IDENTITY PRIMARY KEY, cht_IdTowar INT NOT NULL, cht_IdCecha INT NOT NULL);
CREATE TABLE tw_ZdjecieTw (zd_Id INT IDENTITY PRIMARY KEY, zd_IdTowar INT NOT NULL, zd_Zdjecie VARBINARY,
  zd_Glowne TINYINT DEFAULT 0 NOT NULL);

CREATE TABLE dok__Dokument (dok_Id INT IDENTITY PRIMARY KEY, dok_Typ INT NOT NULL, dok_NrPelny VARCHAR(30),
  dok_NrPelnyOryg VARCHAR(30), dok_OdbiorcaId INT, dok_MagId INT, dok_DataWyst DATETIME, dok_TerminRealizacji DATETIME,
  dok_Uwagi VARCHAR(500), dok_Rezerwacja TINYINT DEFAULT 0 NOT NULL, dok_CenyLiczoneBrutto TINYINT DEFAULT 1 NOT NULL,
  dok_WalutaSymbol VARCHAR(3), dok_WalutaKurs DECIMAL(10,4), dok_WartBrutto DECIMAL(14,2));
CREATE TABLE dok_Pozycja (ob_Id INT IDENTITY PRIMARY KEY, ob_DokHanId INT NOT NULL, ob_TowId INT NOT NULL,
  ob_Ilosc DECIMAL(14,4), ob_Jm VARCHAR(10), ob_CenaBrutto DECIMAL(14,2), ob_Rabat DECIMAL(6,2), ob_VatId INT,
  ob_WartBrutto DECIMAL(14,2), ob_Opis VARCHAR(255));

INSERT INTO sl_Magazyn VALUES (1, 'MAG', 'Magazyn główny'), (2, 'SKL', 'Magazyn sklepowy');
INSERT INTO sl_GrupaTw VALUES (1, 'Kubki'), (2, 'Talerze'), (3, 'Sztućce');
INSERT INTO sl_CechaTw VALUES (1, 'Nowość'), (2, 'Promocja');
INSERT INTO sl_StawkaVAT VALUES (1, '23', 'Podstawowy podatek VAT 23%', 23), (2, '8', 'Obniżony podatek VAT 8%', 8),
  (3, '5', 'Obniżony podatek VAT 5%', 5), (4, 'zw', 'Zwolniony z podatku', 0);
INSERT INTO sl_Panstwo VALUES (1, 'Polska', 'PL'), (2, 'Niemcy', 'DE'), (3, 'Czechy', 'CZ');
INSERT INTO sl_Waluta VALUES (1, 'PLN', 'złoty polski'), (2, 'EUR', 'euro'), (3, 'USD', 'dolar amerykański');
INSERT INTO sl_GrupaKh VALUES (1, 'Klienci detaliczni'), (2, 'Sklep internetowy');
INSERT INTO tw_PoziomCeny VALUES (1, 'Detaliczna'), (2, 'Hurtowa'), (3, 'Specjalna');
INSERT INTO sl_TypDokumentu VALUES (16, 'ZK', 'Zamówienie od klienta', 'ZK <NR>/<ROK>', 1);
INSERT INTO pd_Uzytkownik VALUES (1, 'Szef', ''), (2, 'Sprzedawca', 'sprzedaz');

-- kh_Id 1 client, 2 and 3 producers (their kh_Symbol is the producer name)
INSERT INTO kh__Kontrahent (kh_Symbol, kh_Typ, kh_IdGrupa, kh_EMail, kh_Osoba, kh_Imie, kh_Nazwisko, kh_ProcGotowka,
  kh_ProcPrzelew, kh_ProcKarta, kh_ProcKredyt, kh_ProcPozostalo) VALUES
  ('KOWALSKI', 0, 1, 'jan.kowalski@example.com', 1, 'Jan', 'Kowalski', 100, 0, 0, 0, 0),
  ('CERAMIKA', 0, NULL, NULL, 0, NULL, NULL, 0, 100, 0, 0, 0),
  ('STALPOL', 0, NULL, NULL, 0, NULL, NULL, 0, 100, 0, 0, 0);
INSERT INTO adr__Ewid (adr_IdObiektu, adr_TypAdresu, adr_Nazwa, adr_NazwaPelna, adr_NIP, adr_Telefon, adr_Ulica, adr_NrDomu,
  adr_Kod, adr_Miejscowosc, adr_IdPanstwo) VALUES
  (1, 1, 'Jan Kowalski', 'Jan Kowalski', '', '600100200', 'Prosta', '1', '00-001', 'Warszawa', 1),
  (1, 11, 'Jan Kowalski', 'Jan Kowalski', '', '600100200', 'Prosta', '1', '00-001', 'Warszawa', 1),
  (2, 1, 'Ceramika', 'Ceramika Bolesławiec sp. z o.o.', '6110000000', NULL, 'Gliniana', '5', '59-700', 'Bolesławiec', 1),
  (3, 1, 'Stalpol', 'Stalpol s.c.', '6340000000', NULL, 'Hutnicza', '2', '40-001', 'Katowice', 1);
INSERT INTO adr_Historia (adrh_IdAdresu, adrh_Nazwa, adrh_NazwaPelna, adrh_NIP, adrh_Telefon, adrh_Ulica, adrh_Kod,
  adrh_Miejscowosc, adrh_IdPanstwo)
  SELECT adr_Id, adr_Nazwa, adr_NazwaPelna, adr_NIP, adr_Telefon, adr_Ulica, adr_Kod, adr_Miejscowosc, adr_IdPanstwo
  FROM adr__Ewid ORDER BY adr_Id;
INSERT INTO kh_Telefon (tel_IdKh, tel_Nazwa, tel_Numer, tel_Typ, tel_Podstawowy) VALUES (1, 'Telefon', '600100200', 1, 1);

-- tw_Id 1-4 goods, 5 a service
INSERT INTO tw__Towar (tw_Symbol, tw_Nazwa, tw_Opis, tw_Charakter, tw_Rodzaj, tw_SklepInternet, tw_Zablokowany, tw_Masa,
  tw_IdGrupa, tw_IdProducenta, tw_IdVatSp, tw_JednMiary, tw_PKWiU, tw_PodstKodKresk) VALUES
  ('KUB-001', 'Kubek ceramiczny 300 ml', 'Kubek 300 ml', '<p>Kubek z ceramiki, pojemność 300 ml.</p>', 1, 1, 0, 0.35,
   1, 2, 1, 'szt.', '23.41.11.0', '5901234123457'),
  ('TAL-002', 'Talerz płaski 27 cm', 'Talerz 27 cm', '<p>Talerz porcelanowy.</p>', 1, 1, 0, 0.6,
   2, 2, 1, 'szt.', '23.41.11.0', '5901234123464'),
  ('NOZ-003', 'Nóż do masła', 'Nóż', NULL, 1, 0, 0, NULL, 3, 3, 2, 'szt.', NULL, '5901234123471'),
  ('SZK-004', 'Szklanka 250 ml', 'Szklanka', '<p>Szklanka ze szkła hartowanego.</p>', 1, 1, 1, 0.2,
   NULL, NULL, 1, 'szt.', NULL, NULL),
  ('DOSTAWA', 'Dostawa kurierska', NULL, NULL, 2, 0, 0, NULL, NULL, NULL, 1, 'usł.', NULL, NULL);
INSERT INTO tw_Cena (tc_IdTowar, tc_CenaBrutto1, tc_CenaBrutto2, tc_CenaBrutto3) VALUES (1, 20.00, 15.00, 18.00),
  (2, 30.00, 24.00, 27.00), (3, 10.00, 8.00, 9.00), (4, 7.50, 6.00, 7.00), (5, 15.00, 15.00, 15.00);
INSERT INTO tw_Stan VALUES (1, 1, 25, 3), (2, 1, 40, 0), (3, 1, 12, 2), (4, 1, 7, 0),
  (1, 2, 10, 1), (2, 2, 5, 0), (3, 2, 0, 0), (4, 2, 3, 0), (5, 1, 0, 0), (5, 2, 0, 0);
INSERT INTO tw_CechaTw (cht_IdTowar, cht_IdCecha) VALUES (1, 1), (1, 2), (2, 2);
INSERT INTO tw_ZdjecieTw (zd_IdTowar, zd_Zdjecie, zd_Glowne) VALUES
  (1, X'89504E470D0A1A0A0000000D49484452000000080000000808020000004B6D29DC000000114944415478DA6390B3398115310C2D090029EC4881F96943870000000049454E44AE426082', 0),
  (1, X'89504E470D0A1A0A0000000D49484452000000080000000808020000004B6D29DC000000114944415478DA633821278715310C2D090090BF4101CF70A13C0000000049454E44AE426082', 1);

-- one ZK document already sent from shop order 1001
INSERT INTO dok__Dokument (dok_Typ, dok_NrPelny, dok_NrPelnyOryg, dok_OdbiorcaId, dok_MagId, dok_DataWyst,
  dok_TerminRealizacji, dok_Uwagi, dok_Rezerwacja, dok_WalutaSymbol, dok_WalutaKurs, dok_WartBrutto) VALUES
  (16, 'ZK 1/2024', '1001', 1, 1, '2024-05-06 00:00:00', '2024-05-06 00:00:00', '', 1, 'PLN', 1, 40.00);
INSERT INTO dok_Pozycja (ob_DokHanId, ob_TowId, ob_Ilosc, ob_Jm, ob_CenaBrutto, ob_Rabat, ob_VatId, ob_WartBrutto)
  VALUES (1, 1, 2, 'szt.', 20.00, 0, 1, 40.00);
