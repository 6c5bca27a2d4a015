-- The ramadan database (asset ramadan_app.db): divisions, their head districts and one
-- Ramadan month of Dhaka's sahri and iftar times. user_version 4 is the schema version that
-- AppDatabase_Impl expects; Room writes its room_master_table itself.
PRAGMA user_version = 4;
CREATE TABLE `divisions` (`id` INTEGER NOT NULL, `division_name_english` TEXT NOT NULL, `division_name_bangla` TEXT NOT NULL, PRIMARY KEY(`id`));
CREATE TABLE `districts` (`id` INTEGER NOT NULL, `division_id` INTEGER NOT NULL, `district_name_english` TEXT NOT NULL, `district_name_bangla` TEXT NOT NULL, `sahri_difference` INTEGER NOT NULL, `iftar_difference` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, PRIMARY KEY(`id`));
CREATE TABLE `calendar` (`id` INTEGER NOT NULL, `date` TEXT NOT NULL, `sahri_time` TEXT NOT NULL, `iftar_time` TEXT NOT NULL, PRIMARY KEY(`id`));
INSERT INTO divisions VALUES
  (1, 'Dhaka', 'ঢাকা'),
  (2, 'Chattogram', 'চট্টগ্রাম'),
  (3, 'Rajshahi', 'রাজশাহী'),
  (4, 'Khulna', 'খুলনা'),
  (5, 'Barishal', 'বরিশাল'),
  (6, 'Sylhet', 'সিলেট'),
  (7, 'Rangpur', 'রংপুর'),
  (8, 'Mymensingh', 'ময়মনসিংহ');
INSERT INTO districts VALUES
  (1, 1, 'Dhaka', 'ঢাকা', 0, 0, 23.8103, 90.4125),
  (2, 1, 'Gazipur', 'গাজীপুর', 0, 0, 23.9999, 90.4203),
  (3, 1, 'Narayanganj', 'নারায়ণগঞ্জ', 0, -1, 23.6238, 90.5),
  (4, 2, 'Chattogram', 'চট্টগ্রাম', -6, -5, 22.3569, 91.7832),
  (5, 2, 'Cumilla', 'কুমিল্লা', -3, -3, 23.4607, 91.1809),
  (6, 3, 'Rajshahi', 'রাজশাহী', 7, 7, 24.3745, 88.6042),
  (7, 4, 'Khulna', 'খুলনা', 4, 3, 22.8456, 89.5403),
  (8, 5, 'Barishal', 'বরিশাল', 0, 1, 22.701, 90.3535),
  (9, 6, 'Sylhet', 'সিলেট', -6, -7, 24.8949, 91.8687),
  (10, 7, 'Rangpur', 'রংপুর', 5, 4, 25.7439, 89.2752),
  (11, 8, 'Mymensingh', 'ময়মনসিংহ', 0, -1, 24.7471, 90.4203);
INSERT INTO calendar VALUES
  (1, '2027-02-08', '05:13', '17:52'),
  (2, '2027-02-09', '05:12', '17:52'),
  (3, '2027-02-10', '05:12', '17:53'),
  (4, '2027-02-11', '05:11', '17:53'),
  (5, '2027-02-12', '05:10', '17:54'),
  (6, '2027-02-13', '05:09', '17:54'),
  (7, '2027-02-14', '05:09', '17:55'),
  (8, '2027-02-15', '05:08', '17:55'),
  (9, '2027-02-16', '05:07', '17:56'),
  (10, '2027-02-17', '05:06', '17:56'),
  (11, '2027-02-18', '05:06', '17:57'),
  (12, '2027-02-19', '05:05', '17:57'),
  (13, '2027-02-20', '05:04', '17:58'),
  (14, '2027-02-21', '05:04', '17:58'),
  (15, '2027-02-22', '05:03', '17:59'),
  (16, '2027-02-23', '05:02', '17:59'),
  (17, '2027-02-24', '05:01', '18:00'),
  (18, '2027-02-25', '05:01', '18:00'),
  (19, '2027-02-26', '05:00', '18:01'),
  (20, '2027-02-27', '04:59', '18:01'),
  (21, '2027-02-28', '04:59', '18:02'),
  (22, '2027-03-01', '04:58', '18:02'),
  (23, '2027-03-02', '04:57', '18:03'),
  (24, '2027-03-03', '04:56', '18:03'),
  (25, '2027-03-04', '04:56', '18:04'),
  (26, '2027-03-05', '04:55', '18:04'),
  (27, '2027-03-06', '04:54', '18:05'),
  (28, '2027-03-07', '04:53', '18:05'),
  (29, '2027-03-08', '04:53', '18:06'),
  (30, '2027-03-09', '04:52', '18:06');
